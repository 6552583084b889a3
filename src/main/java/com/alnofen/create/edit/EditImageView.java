/*
 * Shows the warp layer as its image and paints a separate draw layer over it, routing each touch
 * either to brush strokes or to native warp calls depending on the current mode. In DRAW mode
 * touches build a smoothed path that is rendered straight into the draw layer through mCanvas. In
 * the warp modes the touch point, and for drag a previous point, is passed with the original and
 * warp bitmaps and mRadius to ImageProcessing. setImageLayers must run before touches arrive,
 * since it binds mCanvas and supplies the bitmaps.
 */
package com.alnofen.create.edit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

import com.alnofen.ndk.ImageProcessing;
import com.alnofen.utility.SquareRecyclingImageView;

public class EditImageView extends SquareRecyclingImageView implements
		OnTouchListener {
	public static final int DRAW = 0;
	public static final int WARP_ERASE = 10;
	public static final int WARP_DRAG = 11;
	public static final int WARP_PINCH = 12;
	public static final int WARP_PUSH = 13;
	/**
	 * Warp values (10 to 13) are kept apart from DRAW (0); any value other than DRAW sends touches
	 * down the warp branch.
	 */
	private int MODE = DRAW;
	private float mRadius = 0;

	private Bitmap mOriginal, mWarpLayer, mDrawLayer;
	private Path mPath = new Path();
	private Paint mPaint;
	private int mColor = Color.BLUE;
	private int mSize = 12;
	/**
	 * Moves shorter than this in both x and y are skipped, so tiny jitters do not add path
	 * segments.
	 */
	private static final float TOUCH_TOLERANCE = 4;
	private Canvas mCanvas = new Canvas();
	private float mPosX, mPosY;
	/**
	 * xc and yc hold the touch point for warp calls; xm and ym hold the drag target.
	 */
	private float xc = 0, yc = 0, xm = 0, ym = 0;

	public EditImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnTouchListener(this);
		invalidate();
		mPaint = new Paint();
		// SRC mode makes stroke pixels replace those already in the draw layer, alpha included,
		// rather than blend with them.
		mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));

		mPaint.setColor(mColor);
		mPaint.setStrokeWidth(mSize);
		mPaint.setAntiAlias(true);
		mPaint.setDither(true);
		mPaint.setStrokeJoin(Paint.Join.ROUND);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		mPaint.setStyle(Paint.Style.STROKE);
	}

	public void setMode(int mode) {
		MODE = mode;
	}

	public void setRadius(int radius) {
		mRadius = radius;
	}

	public void setImageLayers(Bitmap original, Bitmap warpLayer,
			Bitmap drawLayer) {
		// Each layer the view held before is recycled before the new one is stored, so the view
		// owns its layers and a caller must not keep using the ones it replaced.
		if (mDrawLayer != null && !mDrawLayer.isRecycled()) {
			mDrawLayer.recycle();
		}
		mDrawLayer = drawLayer;
		mCanvas.setBitmap(mDrawLayer);

		if (mOriginal != null && !mOriginal.isRecycled()) {
			mOriginal.recycle();
		}
		mOriginal = original;

		if (mWarpLayer != null && !mWarpLayer.isRecycled()) {
			mWarpLayer.recycle();
		}
		mWarpLayer = warpLayer;
	}

	public Bitmap getDrawLayer() {
		return mDrawLayer;
	}

	public void setDrawLayerNull() {
		mDrawLayer = null;
	}

	public int getColor() {
		return mColor;
	}

	public void setColor(int color) {
		mColor = color;
		mPaint.setColor(mColor);
	}

	public void setBrushSize(int size) {
		mSize = size;
		mPaint.setStrokeWidth(mSize);
	}

	public int getBrushSize() {
		return mSize;
	}

	private void touch_start(float x, float y) {
		mPath.reset();
		mPosX = x;
		mPosY = y;
		mPath.moveTo(mPosX, mPosY);

		mPaint.setStyle(Paint.Style.FILL);
		// A filled dot of diameter mSize marks a tap even if the finger never moves; mSize / 2 is
		// integer division, so a size of 13 gives radius 6.
		mCanvas.drawCircle(x, y, mSize / 2, mPaint);
		// Restores the stroke settings that touch_move relies on.
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setColor(mColor);
		mPaint.setStrokeWidth(mSize);

	}

	private void touch_move(float x, float y) {
		float dx = Math.abs(x - mPosX);
		float dy = Math.abs(y - mPosY);

		if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
			// The last point is the control point and the midpoint is the end point, which rounds
			// the corners: from (10,10) to (20,10) the curve ends at (15,10). A move from (10,10)
			// to (12,11) is skipped instead, and the next move is still measured from (10,10).
			mPath.quadTo(mPosX, mPosY, (mPosX + x) / 2, (mPosY + y) / 2);
			mPosX = x;
			mPosY = y;
			// The whole path since touch_start is drawn again onto the draw layer each time.
			mCanvas.drawPath(mPath, mPaint);

		}
	}

	private void touch_up() {
		mPath.lineTo(mPosX, mPosY);
		// Clearing the path means the next stroke starts empty; what was already drawn stays in
		// the draw layer.
		mPath.reset();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (MODE == DRAW) {
			float x = getScaledX(event.getX());
			float y = getScaledY(event.getY());
			if (event.getAction() == MotionEvent.ACTION_DOWN)
				touch_start(x, y);

			else if (event.getAction() == MotionEvent.ACTION_MOVE)
				touch_move(x, y);

			else if (event.getAction() == MotionEvent.ACTION_UP)
				touch_up();

		} else {
			xc = getScaledX(event.getX());
			yc = getScaledY(event.getY());

			// Pinch and push act once per press, on ACTION_DOWN only; drag and erase also run on
			// every ACTION_MOVE.
			if (MODE == WARP_PINCH && event.getAction() == MotionEvent.ACTION_DOWN) {
				ImageProcessing.distortion(mOriginal, mWarpLayer, mRadius, xc, yc);
			} else if (MODE == WARP_PUSH && event.getAction() == MotionEvent.ACTION_DOWN) {
				ImageProcessing.distortion(mOriginal, mWarpLayer, mRadius, xc, yc);
			} else if (MODE == WARP_DRAG
					&& (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE)) {
				// With batched history, the last historical sample is the drag source and the
				// current point its target; without history, source and target are the same point.
				final int k = event.getHistorySize();
				if (k > 0) {
					xm = getScaledX(event.getX());
					ym = getScaledY(event.getY());
					xc = getScaledX(event.getHistoricalX(k - 1));
					yc = getScaledY(event.getHistoricalY(k - 1));
				} else {
					xm = xc;
					ym = yc;
				}
				ImageProcessing.translation(mOriginal, mWarpLayer, mRadius, xc, yc, xm, ym);
			} else if (MODE == WARP_ERASE
					&& (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE)) {
				ImageProcessing.erase(mOriginal, mWarpLayer, mRadius, xc, yc);
			}
		}
		invalidate();

		// Returning true consumes ACTION_DOWN, which keeps the MOVE and UP events of the gesture
		// coming to this listener.
		return true;

	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The draw layer is scaled into mDest over the image; it is skipped when null, as after
		// setDrawLayerNull, or when recycled.
		if ((mDrawLayer != null) && (!mDrawLayer.isRecycled()))
			canvas.drawBitmap(mDrawLayer, null, mDest, null);
	}
}
