/*
 * Lets the user pick a colour by touching a saturation/value square, a vertical hue bar to its
 * right and an optional horizontal alpha bar below. The colour is held as separate hue,
 * saturation, value and alpha fields: getColor combines them, and setColor splits an ARGB int back
 * into them. layoutRects recomputes the three areas from the current size and runs at the start of
 * both onDraw and onTouchEvent, so drawing and hit-testing use the same geometry. Each touch
 * change notifies the listener with the combined colour and then invalidates.
 */
package com.alnofen.color.picker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A colour picker: a saturation (left to right) / value (top to bottom) square for the current hue,
 * a hue bar at its right and, if made visible, an alpha bar below. Touching them sets the colour.
 */
public class ColorPickerView extends View {

	public interface OnColorChangedListener {
		void onColorChanged(int color);
	}

	/**
	 * Records which area the current gesture began in. It is set on ACTION_DOWN and kept while the
	 * finger moves, so dragging outside that area still updates it, with clamping.
	 */
	private static final int NONE = 0, SAT_VAL = 1, HUE = 2, ALPHA = 3;

	private float mOffset;
	private float mBarWidth;
	private float mSpacing;

	private float mHue = 0f, mSat = 0f, mVal = 0f;
	private int mAlpha = 0xff;
	private boolean mShowAlpha = true;
	private int mTracking = NONE;

	private OnColorChangedListener mListener;

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mTrackerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mSatValRect = new RectF();
	private final RectF mHueRect = new RectF();
	private final RectF mAlphaRect = new RectF();

	public ColorPickerView(Context context) {
		this(context, null);
	}

	public ColorPickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		// Sizes are given in dp and scaled by screen density; at density 2 the bars are 60 px wide
		// and the spacing is 20 px.
		mOffset = 6 * density;
		mBarWidth = 30 * density;
		mSpacing = 10 * density;
		mTrackerPaint.setStyle(Paint.Style.STROKE);
		mTrackerPaint.setStrokeWidth(2 * density);
		mTrackerPaint.setColor(Color.WHITE);
	}

	/** The space around the drawn areas, in pixels. */
	public float getDrawingOffset() {
		return mOffset;
	}

	public void setOnColorChangedListener(OnColorChangedListener listener) {
		mListener = listener;
	}

	public int getColor() {
		return Color.HSVToColor(mAlpha, new float[] { mHue, mSat, mVal });
	}

	public void setColor(int color, boolean callback) {
		float[] hsv = new float[3];
		Color.colorToHSV(color, hsv);
		mHue = hsv[0];
		mSat = hsv[1];
		mVal = hsv[2];
		mAlpha = Color.alpha(color);
		if (callback && mListener != null) {
			mListener.onColorChanged(getColor());
		}
		invalidate();
	}

	public void setAlphaSliderVisible(boolean visible) {
		mShowAlpha = visible;
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
				? Math.round(300 * getResources().getDisplayMetrics().density)
				: MeasureSpec.getSize(widthMeasureSpec);
		// The saturation/value area is square
		float height = width - mBarWidth - mSpacing + (mShowAlpha ? mBarWidth + mSpacing : 0);
		// Example: width 300 px, bar 30 and spacing 10 give 260 for the square plus 40 for the
		// alpha bar, 300 in all; resolveSize then gives way to the parent's limit.
		setMeasuredDimension(width, resolveSize(Math.round(height), heightMeasureSpec));
	}

	private void layoutRects() {
		float bottom = getHeight() - mOffset - (mShowAlpha ? mBarWidth + mSpacing : 0);
		// The hue bar sits to the right of the square, separated by the spacing, and the alpha bar
		// spans the full width beneath both.
		mSatValRect.set(mOffset, mOffset, getWidth() - mOffset - mBarWidth - mSpacing, bottom);
		mHueRect.set(mSatValRect.right + mSpacing, mOffset, getWidth() - mOffset, bottom);
		mAlphaRect.set(mOffset, bottom + mSpacing, getWidth() - mOffset, getHeight() - mOffset);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		layoutRects();
		RectF r = mSatValRect;
		int hueColor = Color.HSVToColor(new float[] { mHue, 1f, 1f });
		Shader val = new LinearGradient(r.left, r.top, r.left, r.bottom, Color.WHITE, Color.BLACK, Shader.TileMode.CLAMP);
		Shader sat = new LinearGradient(r.left, r.top, r.right, r.top, Color.WHITE, hueColor, Shader.TileMode.CLAMP);
		// Multiplying a white-to-black vertical gradient by a white-to-hue horizontal one gives
		// the full hue at top right, white at top left and black along the bottom.
		mPaint.setShader(new ComposeShader(val, sat, PorterDuff.Mode.MULTIPLY));
		canvas.drawRect(r, mPaint);
		// Value 1 maps to the top edge, so the y position uses 1 - mVal.
		canvas.drawCircle(r.left + mSat * r.width(), r.top + (1 - mVal) * r.height(), mSpacing / 2, mTrackerPaint);

		r = mHueRect;
		// Seven stops at 0, 60, up to 360 degrees; 360 is red again, so the bar ends in the colour
		// it starts with.
		int[] hues = new int[7];
		for (int i = 0; i < hues.length; i++) {
			hues[i] = Color.HSVToColor(new float[] { i * 60f, 1f, 1f });
		}
		mPaint.setShader(new LinearGradient(r.left, r.top, r.left, r.bottom, hues, null, Shader.TileMode.CLAMP));
		canvas.drawRect(r, mPaint);
		float y = r.top + mHue / 360f * r.height();
		canvas.drawRect(r.left, y - 2, r.right, y + 2, mTrackerPaint);

		if (mShowAlpha) {
			r = mAlphaRect;
			int color = getColor();
			// The gradient runs from the current colour fully transparent at the left to fully
			// opaque at the right.
			mPaint.setShader(new LinearGradient(r.left, r.top, r.right, r.top, color & 0x00ffffff, color | 0xff000000, Shader.TileMode.CLAMP));
			canvas.drawRect(r, mPaint);
			float x = r.left + mAlpha / 255f * r.width();
			canvas.drawRect(x - 2, r.top, x + 2, r.bottom, mTrackerPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		layoutRects();
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (mSatValRect.contains(x, y)) {
				mTracking = SAT_VAL;
			} else if (mHueRect.contains(x, y)) {
				mTracking = HUE;
			} else if (mShowAlpha && mAlphaRect.contains(x, y)) {
				mTracking = ALPHA;
			} else {
				mTracking = NONE;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			break;
		// UP, CANCEL or any other action ends tracking without changing the colour.
		default:
			mTracking = NONE;
			return true;
		}
		switch (mTracking) {
		case SAT_VAL:
			mSat = fraction(x, mSatValRect.left, mSatValRect.width());
			mVal = 1 - fraction(y, mSatValRect.top, mSatValRect.height());
			break;
		case HUE:
			mHue = 360f * fraction(y, mHueRect.top, mHueRect.height());
			break;
		case ALPHA:
			mAlpha = Math.round(255 * fraction(x, mAlphaRect.left, mAlphaRect.width()));
			break;
		default:
			return true;
		}
		if (mListener != null) {
			mListener.onColorChanged(getColor());
		}
		invalidate();
		return true;
	}

	private static float fraction(float v, float start, float length) {
		// Clamps a touch position to the 0 to 1 range along an area. For example, v 150, start 10
		// and length 200 give 0.7; points past either end give 0 or 1.
		return Math.max(0f, Math.min(1f, (v - start) / length));
	}
}
