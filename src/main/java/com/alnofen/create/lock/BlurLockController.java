/*
 * Edits blur locks on a picture. ImageWorker.fastblur makes a blurred copy of the picture at the
 * lock's blur level, and for local types a mask bitmap of brush strokes limits where that blur
 * shows. Touches in view coordinates are scaled by wRatio and hRatio to picture pixels, drawn into
 * the mask through mCanvas, recorded as MaskPath points in the Lock, and composited into
 * mBlurResult by drawBlurPart. recoverBlur rebuilds the mask from the Lock's saved paths, so it
 * must run before drawBlurPart binds mCanvas to the mask. draw shows either the whole blurred
 * source or the masked result, plus an optional pin at the lock location.
 */
package com.alnofen.create.lock;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import com.alnofen.model.message.Lock;
import com.alnofen.model.message.MaskPath;
import com.alnofen.model.message.Point;
import com.alnofen.utility.ImageWorker;

import java.util.List;

import org.json.JSONException;

public class BlurLockController extends BasicLockController {

	/**
	 * mPaint draws brush strokes into the mask, mPaint4Pin draws the pin marker, and mPaintMix
	 * composites the blurred source with the mask.
	 */
	private Paint mPaint, mPaint4Pin, mPaintMix;
	private PorterDuffXfermode mPorterDuffXfermode_SRC, 
	mPorterDuffXfermode_DST_IN;
	private int mSize;
	/**
	 * Shared by every instance because it is static. Only its alpha matters, since DST_IN keeps
	 * blurred pixels in proportion to the mask's alpha.
	 */
	public static int mColor = Color.BLACK;
	/**
	 * Minimum move in picture pixels, on either axis, before a new point is added to the stroke.
	 */
	private static final float TOUCH_TOLERANCE = 4;
	private Path mDrawPath;
	private Canvas mCanvas, mCanvasMix;
	private float mPosX, mPosY;
	/**
	 * mBlurSource is the fully blurred picture, mBlurMask is the stroke mask, and mBlurResult is
	 * the blurred picture cut to the mask. All three are created at mPicture's size.
	 */
	private Bitmap mPicture, mBlurSource, mBlurResult, mBlurMask;
	private MaskPath mMaskPath;
	private float cx, cy;// pitcure's original resolution position
	private OnLockDataChangedListener mOnLockDataChangedListener;
	/**
	 * When true, touches on local.blur.touch set the lock location instead of painting, and draw
	 * adds the pin.
	 */
	private boolean mIsPlacePinATB = false;

	public interface OnLockDataChangedListener {

		public void onCleanBlur();

		public void onBlurLevelChanged();

		public void onTypeChanged();

	}

	/**
	 * Order matters: the brush paint and both canvases must exist before recoverBlur binds
	 * mCanvasMix and drawBlurPart binds mCanvas to the new mask. A JSONException from the rebuild
	 * is only printed.
	 */
	public BlurLockController(Bitmap pic, Lock lock) {
		mPicture = pic;
		mLock = lock;
		mSize = 50;// set default size
		mPorterDuffXfermode_DST_IN = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
		mPorterDuffXfermode_SRC = new PorterDuffXfermode(PorterDuff.Mode.SRC);
		mPaint = new Paint();
		mPaint.setXfermode(mPorterDuffXfermode_SRC);
		// The stroke width is set through setBrushSize so that mSize and the paint stay in step;
		// the default is 50 px.
		setBrushSize(mSize);
		mPaint.setAntiAlias(true);
		mPaint.setDither(true);
		mPaint.setStrokeJoin(Paint.Join.ROUND);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		mPaint.setStyle(Paint.Style.STROKE);
		mCanvasMix = new Canvas();
		mPaintMix = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaintMix.setFilterBitmap(false);
		mCanvas = new Canvas();
		mPaint4Pin = new Paint();
		mPaint4Pin.setAntiAlias(true);
		mDrawPath = new Path();
		try {
			recoverBlur();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		drawBlurPart();
	}

	public void setOnLockDataChangedListener(
			OnLockDataChangedListener listener) {
		mOnLockDataChangedListener = listener;
	}

	public void setBrushSize(int size) {
		mSize = size;
		mPaint.setStrokeWidth(mSize);
	}

	public int getBrushSize() {
		return mSize;
	}

	public void setIsPlacePin(boolean value) {
		mIsPlacePinATB = value;
	}

	public boolean isPlacePin() {
		return mIsPlacePinATB;
	}

	/**
	 * Replays each saved MaskPath onto a transparent picture-sized bitmap, using the same
	 * smoothing as drawingEvent. It draws a filled circle of radius strokeWidth/2 at the first
	 * point. It then adds quadratic segments whose control is the previous point and whose end is
	 * the midpoint to the next point, and closes with a line to the last point.
	 */
	private Bitmap generateCoverMask() throws JSONException {
		Bitmap tmpMask;
		tmpMask = Bitmap.createBitmap(mPicture.getWidth(), mPicture.getHeight(),
				Bitmap.Config.ARGB_8888);
		tmpMask.eraseColor(Color.TRANSPARENT);
		Canvas tmpCanvas = new Canvas();
		Paint tmpPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		tmpPaint.setAntiAlias(true);
		tmpPaint.setDither(true);
		tmpPaint.setStrokeJoin(Paint.Join.ROUND);
		tmpPaint.setStrokeCap(Paint.Cap.ROUND);
		tmpPaint.setStyle(Paint.Style.STROKE);
		tmpPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
		tmpCanvas.setBitmap(tmpMask);

		List<MaskPath> maskPaths = mLock.getMaskPaths();
		float x = 0, y = 0;
		Path tmpPath = new Path();
		for (int i = 0; i < maskPaths.size(); i++) {
			MaskPath mp = maskPaths.get(i);
			tmpPaint.setColor(mp.getColor());
			tmpPaint.setStrokeWidth(mp.getStrokeWidth());
			List<Point> pointSequence = mp.getPointSequence();
			if (pointSequence.size() > 0) {
				Point p0 = pointSequence.get(0);
				x = p0.getX();
				y = p0.getY();
				tmpPaint.setStyle(Paint.Style.FILL);
				tmpCanvas.drawCircle(x, y, mp.getStrokeWidth() / 2, tmpPaint);// draw first point as a circle since there may just one pixel when mark clicked for brush, the quadTo won't work
				tmpPaint.setStyle(Paint.Style.STROKE);
				tmpPath.reset();
				tmpPath.moveTo(x, y);
			}
			for (int j = 1; j < pointSequence.size(); j++) {
				Point p = pointSequence.get(j);
				float tmpX = p.getX();
				float tmpY = p.getY();
				// For example, with previous point (0,0) and next point (10,4), the curve ends at
				// (5,2) and the next segment starts there.
				tmpPath.quadTo(x, y, (tmpX + x) / 2, (tmpY + y) / 2);
				x = tmpX;
				y = tmpY;
			}
			// The midpoint scheme stops half a segment short, so this line reaches the final
			// point.
			tmpPath.lineTo(x, y);
			tmpCanvas.drawPath(tmpPath, tmpPaint);
			tmpPath.reset();
		}
		return tmpMask;
	}

	/**
	 * Frees the old bitmaps before replacing them. The new mBlurResult starts transparent and is
	 * only filled once drawBlurPart runs.
	 */
	public void recoverBlur() throws JSONException {
		if (mBlurMask != null && !mBlurMask.isRecycled()) {
			mBlurMask.recycle();
		}
		if (mBlurSource != null && !mBlurSource.isRecycled()) {
			mBlurSource.recycle();
		}
		if (mBlurResult != null && !mBlurResult.isRecycled()) {
			mBlurResult.recycle();
		}
		mBlurSource = ImageWorker.fastblur(mPicture, mLock.getBlurLevel());
		mBlurMask = generateCoverMask();
		mBlurResult = Bitmap.createBitmap(mPicture.getWidth(),
				mPicture.getHeight(), Bitmap.Config.ARGB_8888);
		mCanvasMix.setBitmap(mBlurResult);
	}

	/**
	 * Rebinds mCanvas because clearBlur and recoverBlur replace mBlurMask. It draws the blurred
	 * source onto mBlurResult, then DST_IN keeps it only where the mask has alpha, so unpainted
	 * areas stay transparent.
	 */
	private void drawBlurPart() {
		mCanvas.setBitmap(mBlurMask);
		mPaintMix.setXfermode(null);
		mCanvasMix.drawBitmap(mBlurSource, 0, 0, mPaintMix);
		mPaintMix.setXfermode(mPorterDuffXfermode_DST_IN);
		mCanvasMix.drawBitmap(mBlurMask, 0, 0, mPaintMix);
	}

	/**
	 * Empties the Lock's data through reset and swaps in a blank mask, so mBlurResult becomes
	 * fully transparent, then notifies the listener.
	 */
	public void clearBlur() {
		mLock.reset();
		if (mBlurMask != null && !mBlurMask.isRecycled()) {
			mBlurMask.recycle();
		}
		mBlurMask = Bitmap.createBitmap(mPicture.getWidth(),
				mPicture.getHeight(), Bitmap.Config.ARGB_8888);
		mBlurMask.eraseColor(Color.TRANSPARENT);
		drawBlurPart();
		if (mOnLockDataChangedListener != null) {
			mOnLockDataChangedListener.onCleanBlur();
		}
	}

	/**
	 * Paints into the mask live while recording the same points into mMaskPath. The path is added
	 * to the Lock only on ACTION_UP.
	 */
	private void drawingEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mMaskPath = new MaskPath();
			mMaskPath.setColor(mColor);
			mMaskPath.setStrokeWidth(mSize);
			// Points are stored truncated to whole pixels (100.7 becomes 100), while the live
			// stroke uses the exact floats.
			mMaskPath.addPoint(new Point((int) cx, (int) cy));
			mDrawPath.reset();
			mPosX = cx;
			mPosY = cy;
			mDrawPath.moveTo(mPosX, mPosY);
			mPaint.setStyle(Paint.Style.FILL);
			// mSize / 2 is integer division, so a size of 51 gives a radius of 25.
			mCanvas.drawCircle(cx, cy, mSize / 2, mPaint);// draw first point as a circle since there may just one pixel when mark clicked for brush, the quadTo won't work
			mPaint.setStyle(Paint.Style.STROKE);
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			float dx = Math.abs(cx - mPosX);
			float dy = Math.abs(cy - mPosY);
			// For example, a move from (10,10) to (12,13) has both deltas under 4, so it is
			// skipped and no point is recorded.
			if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
				mDrawPath.quadTo(mPosX, mPosY, (cx + mPosX) / 2, (cy + mPosY)
						/ 2);
				mPosX = cx;
				mPosY = cy;
				mMaskPath.addPoint(new Point((int) cx, (int) cy));
				mCanvas.drawPath(mDrawPath, mPaint);
				drawBlurPart();
			}
		} else if (ev.getAction() == MotionEvent.ACTION_UP) {
			mDrawPath.lineTo(mPosX, mPosY);
			mCanvas.drawPath(mDrawPath, mPaint);// mask paint goes on invisible bitmap
			drawBlurPart();
			mDrawPath.reset();
			mLock.addMaskPath(mMaskPath);
		}
	}

	/**
	 * Maps the touch to picture pixels: with wRatio 2, a touch at x=100 gives cx=200.
	 * global.blur.touch sets the location on down; local.blur.touch sets it in pin mode and paints
	 * otherwise; local.blur.voice always paints; other types do nothing. It returns true for every
	 * event, so later moves and the up keep arriving.
	 */
	@Override
	public boolean onTouch(View v, final MotionEvent ev, float wRatio,
			float hRatio) {
		// get the real x,y since the picture is zoomed
		cx = ev.getX() * wRatio;
		cy = ev.getY() * hRatio;

		String type = mLock.getType();
		switch (type) {
		case "global.blur.touch":
			if (ev.getAction() == MotionEvent.ACTION_DOWN) {
				mLock.setLocationX((int) cx);
				mLock.setLocationY((int) cy);
			}
			break;
		case "local.blur.touch":
			if (mIsPlacePinATB) {
				if (ev.getAction() == MotionEvent.ACTION_DOWN) {
					mLock.setLocationX((int) cx);
					mLock.setLocationY((int) cy);
				}
			} else {
				drawingEvent(ev);
			}
			break;
		case "local.blur.voice":
			drawingEvent(ev);
			break;

		}
		return true;
	}

	/**
	 * Divides by the ratios to get back to view coordinates, so location x=200 with wRatio 2 is
	 * drawn at 100. Three concentric circles of radius 12, 10 and 3 view pixels form the pin.
	 */
	private void drawPin(Canvas canvas, float wRatio, float hRatio) {
		mPaint4Pin.setColor(Color.BLACK);
		canvas.drawCircle(mLock.getLocationX() / wRatio, mLock.getLocationY()
				/ hRatio, 12, mPaint4Pin);
		mPaint4Pin.setColor(Color.WHITE);
		canvas.drawCircle(mLock.getLocationX() / wRatio, mLock.getLocationY()
				/ hRatio, 10, mPaint4Pin);
		mPaint4Pin.setColor(Color.RED);
		canvas.drawCircle(mLock.getLocationX() / wRatio, mLock.getLocationY()
				/ hRatio, 3, mPaint4Pin);
	}

	/**
	 * Returns a mutable copy, so later strokes or clear do not change the caller's bitmap.
	 */
	public Bitmap getFinalResult() {
		return mBlurResult.copy(mBlurResult.getConfig(), true);
	}

	/**
	 * Global types show the whole blurred picture scaled into bound. Local types show mBlurResult,
	 * which is transparent outside the mask. The pin is drawn only for global types and
	 * local.blur.touch while pin mode is on.
	 */
	@Override
	public void draw(Canvas canvas, Rect bound, float wRatio, float hRatio) {
		String type = mLock.getType();
		switch (type) {
		case "global.blur.touch":
		case "global.blur.voice":
			if (mBlurSource != null) {
				canvas.drawBitmap(mBlurSource, null, bound, null);
			}
			if (mIsPlacePinATB) {
				drawPin(canvas, wRatio, hRatio);
			}
			break;
		case "local.blur.voice":
			if (mBlurResult != null) {
				canvas.drawBitmap(mBlurResult, null, bound, null);
			}
			break;
		case "local.blur.touch":
			if (mBlurResult != null) {
				canvas.drawBitmap(mBlurResult, null, bound, null);
			}
			if (mIsPlacePinATB) {
				drawPin(canvas, wRatio, hRatio);
			}
			break;
		}
	}

	/**
	 * Nulls each recycled bitmap so that draw skips it.
	 */
	public void clear() {
		if (mBlurMask != null && !mBlurMask.isRecycled()) {
			mBlurMask.recycle();
			mBlurMask = null;
		}
		if (mBlurSource != null && !mBlurSource.isRecycled()) {
			mBlurSource.recycle();
			mBlurSource = null;
		}
		if (mBlurResult != null && !mBlurResult.isRecycled()) {
			mBlurResult.recycle();
			mBlurResult = null;
		}
	}

	@Override
	public void setLock(Lock lock) {
		mLock = lock;
	}

	@Override
	public Lock getLock() {
		return mLock;
	}

	/**
	 * The listener is notified even when there is no Lock to update.
	 */
	@Override
	public void setType(String value) {
		if (mLock != null) {
			mLock.setType(value);
		}
		if (mOnLockDataChangedListener != null) {
			mOnLockDataChangedListener.onTypeChanged();
		}
	}

	/**
	 * Reblurs the original picture at the new level and recomposites it with the current mask, so
	 * existing strokes keep their shape.
	 */
	@Override
	public void setBlurLevel(int blurLevel) {
		if (mLock != null) {
			mLock.setBlurLevel(blurLevel);
		}
		if (mBlurSource != null && !mBlurSource.isRecycled()) {
			mBlurSource.recycle();
		}
		mBlurSource = ImageWorker.fastblur(mPicture, blurLevel);
		drawBlurPart();
		if (mOnLockDataChangedListener != null) {
			mOnLockDataChangedListener.onBlurLevelChanged();
		}
	}

	@Override
	public void setMaxVolume(int value) {
		if (mLock != null) {
			mLock.setMaxVolume(value);
		}
	}

	/**
	 * These getters fall back to 0, or to "unknown" for the type, when no Lock is set.
	 */
	@Override
	public int getBlurLevel() {
		return mLock != null ? mLock.getBlurLevel() : 0;
	}

	@Override
	public int getMaxVolume() {
		return mLock != null ? mLock.getMaxVolume() : 0;
	}

	@Override
	public String getType() {
		return mLock != null ? mLock.getType() : "unknown";
	}

}
