package com.alnofen.utility;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.ImageView;

/**
 * An image button that shows its content description as a word on its image, so that a button
 * whose image is a plain shape still says what it does. The word wraps at its spaces and shrinks
 * until its longest part fits the width that the image is drawn at.
 */
public class LabeledImageView extends ImageView {
	private static final float TEXT_SIZE_SP = 12;
	private static final float MARGIN_DP = 2;

	private final TextPaint mPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mArea = new RectF();

	public LabeledImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setColor(Color.BLACK);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		CharSequence word = getContentDescription();
		Drawable image = getDrawable();
		if (image == null) {
			mArea.set(0, 0, getWidth(), getHeight());
		} else {
			// The drawable's bounds go through the image matrix and padding into view coordinates,
			// so the label centres on the drawn picture rather than the whole view.
			mArea.set(image.getBounds());
			getImageMatrix().mapRect(mArea);
			mArea.offset(getPaddingLeft(), getPaddingTop());
		}
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		// A margin on both sides: 2dp at density 2 is 4px each, so a 48px image leaves 40.
		int width = Math.round(mArea.width() - 2 * TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, MARGIN_DP, metrics));
		// Nothing is drawn without a description, or when the image is no wider than its margins.
		if (word == null || width <= 0) {
			return;
		}
		mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE_SP, metrics));
		for (String part : word.toString().split(" ")) {
			float partWidth = mPaint.measureText(part);
			if (partWidth > width) {
				// The size scales by width / partWidth. A 80px part in 40px halves it. Later parts
				// are measured at the reduced size, so the final size fits the widest part.
				mPaint.setTextSize(mPaint.getTextSize() * width / partWidth);
			}
		}
		StaticLayout layout = new StaticLayout(word, mPaint, width, Layout.Alignment.ALIGN_CENTER, 1, 0, false);
		canvas.save();
		// Centres the layout's box on the image area.
		canvas.translate(mArea.centerX() - width / 2f, mArea.centerY() - layout.getHeight() / 2f);
		layout.draw(canvas);
		canvas.restore();
	}
}
