package com.alnofen.utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A square ImageView that keeps the on-screen rectangle of its picture (mDest, as the default
 * FIT_CENTER places it) and the picture's pixels per view pixel (mScaleX, mScaleY).
 * It never recycles the bitmaps it is given (their owners do), and skips drawing a recycled one.
 */
public class SquareRecyclingImageView extends ImageView {
	protected float mScaleX = 1;
	protected float mScaleY = 1;
	protected Rect mDest = new Rect();

	public SquareRecyclingImageView(Context context) {
		super(context);
	}

	public SquareRecyclingImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public float getScaledX(float x) {
		return (x - mDest.left) * mScaleX;
	}

	public float getScaledY(float y) {
		return (y - mDest.top) * mScaleY;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		updateScale();
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		updateScale();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Bitmap bitmap = getBitmap();
		if (bitmap != null && bitmap.isRecycled()) {
			return;
		}
		super.onDraw(canvas);
	}

	private Bitmap getBitmap() {
		Drawable drawable = getDrawable();
		return (drawable instanceof BitmapDrawable) ? ((BitmapDrawable) drawable).getBitmap() : null;
	}

	private void updateScale() {
		if (mDest == null) {
			return; // called by ImageView's constructor, before the fields are set
		}
		int viewWidth = getWidth();
		int viewHeight = getHeight();
		Drawable drawable = getDrawable();
		Bitmap bitmap = getBitmap();
		int width = (bitmap != null) ? bitmap.getWidth() : (drawable != null ? drawable.getIntrinsicWidth() : 0);
		int height = (bitmap != null) ? bitmap.getHeight() : (drawable != null ? drawable.getIntrinsicHeight() : 0);
		if (viewWidth <= 0 || viewHeight <= 0 || width <= 0 || height <= 0) {
			mDest.set(0, 0, viewWidth, viewHeight);
			mScaleX = mScaleY = 1;
			return;
		}
		float scale = Math.min((float) viewWidth / width, (float) viewHeight / height);
		int destWidth = Math.round(width * scale);
		int destHeight = Math.round(height * scale);
		int left = (viewWidth - destWidth) / 2;
		int top = (viewHeight - destHeight) / 2;
		mDest.set(left, top, left + destWidth, top + destHeight);
		mScaleX = (float) width / destWidth;
		mScaleY = (float) height / destHeight;
	}
}
