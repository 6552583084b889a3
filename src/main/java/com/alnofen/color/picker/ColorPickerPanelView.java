/*
 * Paints a single colour as a filled rectangle framed by a one-pixel gray edge; setColor stores
 * the colour and invalidates the view so the next onDraw repaints it.
 */
package com.alnofen.color.picker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Shows one colour inside a thin gray border.
 */
public class ColorPickerPanelView extends View {
	private int mColor = Color.BLACK;
	private final Paint mPaint = new Paint();

	public ColorPickerPanelView(Context context) {
		this(context, null);
	}

	public ColorPickerPanelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public int getColor() {
		return mColor;
	}

	public void setColor(int color) {
		mColor = color;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		mPaint.setColor(Color.GRAY);
		canvas.drawRect(0, 0, getWidth(), getHeight(), mPaint);
		// The inner area is painted white first, so a translucent colour appears blended over
		// white rather than over the gray border colour.
		mPaint.setColor(Color.WHITE);
		canvas.drawRect(1, 1, getWidth() - 1, getHeight() - 1, mPaint);
		mPaint.setColor(mColor);
		canvas.drawRect(1, 1, getWidth() - 1, getHeight() - 1, mPaint);
	}
}
