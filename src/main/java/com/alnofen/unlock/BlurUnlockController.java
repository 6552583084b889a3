/*
 * Blurs a picture for an unlock screen and lets either a touch position or the microphone volume
 * lower the blur. The constructor blurs the whole picture at the lock's level, paints the lock's
 * mask paths into a coverage bitmap, and combines the two into a locally blurred copy. draw shows
 * the full or the masked copy, depending on the lock type string. Touch types recompute the blur
 * in onTouch, and voice types in a handler task that start posts and stop removes. The controller
 * reacts only while mWorking is set by start and cleared by stop.
 */
package com.alnofen.unlock;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

import com.alnofen.model.message.Lock;
import com.alnofen.model.message.MaskPath;
import com.alnofen.model.message.Point;
import com.alnofen.utility.AudioRecorder;
import com.alnofen.utility.ImageWorker;

import java.util.List;

import org.json.JSONException;

public class BlurUnlockController extends BasicUnlockController {
	private PorterDuffXfermode mPorterDuffXfermode_DST_IN;
	private Bitmap mLocalBlurSource;
	private Bitmap mGlobalBlurSource;
	private Canvas mCanvasMix;
	private Paint mPaintMix;
	private Bitmap mPicture;
	private Bitmap mBlurMask;
	private AudioRecorder mAudioRecorder;
	private Handler mHandler;
	private Runnable mUpdateVolumeTask;
	private OnUnlockDataChangedListener mOnUnlockDataChangedListener;
	private boolean mWorking = false;
	/**
	 * Counts volume-task runs so that the first readings can be ignored.
	 */
	private int mRunningTimes = 0;

	public BlurUnlockController(Bitmap pic, Lock lock) {
		mHandler = null;
		mUpdateVolumeTask = null;
		mPicture = pic;
		mLock = lock;
		mPorterDuffXfermode_DST_IN = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
		mCanvasMix = new Canvas();
		mPaintMix = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaintMix.setFilterBitmap(false);
		// recoverBlur must come first: it builds the global blur and the mask and binds mCanvasMix
		// to the new local bitmap that generateLocalBlurSource draws into.
		recoverBlur();
		generateLocalBlurSource();
		switch (getType()) {
		case "global.blur.touch":
			break;
		case "global.blur.voice":
		case "local.blur.voice":
			// Only voice types get a handler and task; start dereferences mHandler for these
			// types.
			setupCheckVolumeTask();
			break;
		case "local.blur.touch":
			break;
		}
	}

	@Override
	public void setOnUnlockDataChangedListener(OnUnlockDataChangedListener onUnlockDataChangedListener) {
		mOnUnlockDataChangedListener = onUnlockDataChangedListener;
	}

	private int getMaxVolume() {
		return mLock.getMaxVolume();
	}

	private int getBlurLevel() {
		return mLock.getBlurLevel();
	}

	private String getType() {
		return mLock.getType();
	}

	private int getLocationX() {
		return mLock.getLocationX();
	}

	private int getLocationY() {
		return mLock.getLocationY();
	}

	private void setupCheckVolumeTask() {
		mHandler = new Handler();
		mUpdateVolumeTask = new Runnable() {
			public void run() {
				int base = 2000;
				// kept above base so that (base - t) never becomes zero
				float t = Math.max(getMaxVolume(), base + 1);
				mAudioRecorder.processData();
				mRunningTimes += 1;
				float x = Math.max(mAudioRecorder.getCurrentVolume(), base);
				// The first two readings after start are replaced by base, which keeps the full
				// blur.
				if (mRunningTimes < 3) {
					x = base;
				}
				// Equivalent to level * (t - x) / (t - base), clamped at zero: the full level at x
				// = base and zero at x = t. With base 2000, t 4000, level 20 and x 3000 this gives
				// -30 + 40 = 10.
				int rank = Math.max((int) (getBlurLevel() / (base - t) * x + getBlurLevel() * t / (t - base)), 0);
				// Quiet input up to base + 200 keeps the full level whatever the formula gives.
				if (mAudioRecorder.getCurrentVolume() <= base + 200) {
					rank = getBlurLevel();
				}
				try {
					// A failing update is dropped so that the task still reschedules itself.
					updateBlurPart(rank);
				} catch (Exception ex) {
				}

				// Re-posts itself every 200 ms until stop removes it.
				mHandler.postDelayed(this, 200);
			}
		};
	}

	@Override
	public void start() {
		mWorking = true;
		switch (getType()) {
		case "global.blur.touch":
			break;
		case "global.blur.voice":
		case "local.blur.voice":
			mAudioRecorder = new AudioRecorder();
			if (mAudioRecorder.isAudioRecorderAvailable()) {
				mAudioRecorder.start();
			}
			// Removing first keeps a repeated start from leaving two copies of the task posted;
			// the first tick comes after 500 ms.
			mHandler.removeCallbacks(mUpdateVolumeTask);
			mHandler.postDelayed(mUpdateVolumeTask, 500);
		case "local.blur.touch":
			break;
		}
	}

	@Override
	public void stop() {
		mWorking = false;
		switch (getType()) {
		case "global.blur.touch":
			break;
		case "global.blur.voice":
		case "local.blur.voice":
			if (mHandler != null) {
				mHandler.removeCallbacks(mUpdateVolumeTask);
			}
			if (mAudioRecorder != null) {
				mAudioRecorder.stop();
			}
		case "local.blur.touch":
			break;
		}
	}

	/**
	 * Returns a transparent bitmap the size of the picture with each mask path drawn in its own
	 * color and stroke width. SRC mode replaces pixels instead of blending, so where strokes
	 * overlap the later one wins.
	 */
	private Bitmap generateCoverMask() throws JSONException {
		Bitmap src = Bitmap.createBitmap(mPicture.getWidth(), mPicture.getHeight(), Bitmap.Config.ARGB_8888);
		src.eraseColor(0x00000000);
		Canvas c = new Canvas();
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setAntiAlias(true);
		paint.setDither(true);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStyle(Paint.Style.STROKE);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));

		c.setBitmap(src);

		List<MaskPath> paths = mLock.getMaskPaths();
		Path path = new Path();
		float mposX, mposY, cx, cy;
		mposX = 0;
		mposY = 0;

		for (int i = 0; i < paths.size(); i++) {
			MaskPath mp = paths.get(i);
			paint.setColor(mp.getColor());
			paint.setStrokeWidth(mp.getStrokeWidth());
			List<Point> pointSequence = mp.getPointSequence();
			if (pointSequence.size() > 0) {
				Point point = pointSequence.get(0);
				cx = point.getX();
				cy = point.getY();
				paint.setStyle(Paint.Style.FILL);
				// A filled dot with a diameter of strokeWidth marks the first point, so a
				// single-point path still leaves a mark.
				c.drawCircle(cx, cy, mp.getStrokeWidth() / 2, paint);
				paint.setStyle(Paint.Style.STROKE);
				mposX = cx;
				mposY = cy;
				path.reset();
				path.moveTo(mposX, mposY);
			}
			for (int j = 1; j < pointSequence.size(); j++) {
				Point point = pointSequence.get(j);
				cx = point.getX();
				cy = point.getY();
				// The previous point becomes the control of a quadratic curve that ends at the
				// midpoint to the current point, which smooths the polyline; from (0,0) to (10,0)
				// the curve ends at (5,0).
				path.quadTo(mposX, mposY, (cx + mposX) / 2, (cy + mposY) / 2);
				mposX = cx;
				mposY = cy;
			}
			// The curves stop at midpoints, so this line covers the last half-segment up to the
			// final point.
			path.lineTo(mposX, mposY);
			c.drawPath(path, paint);
			path.reset();
		}

		return src;
	}

	/**
	 * Rebuilds the full-level blur, the mask and a new empty local bitmap, then binds mCanvasMix
	 * to that bitmap; the masked blur itself is drawn by generateLocalBlurSource.
	 */
	public void recoverBlur() {
		mGlobalBlurSource = ImageWorker.fastblur(mPicture, getBlurLevel());
		try {
			mBlurMask = generateCoverMask();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		mLocalBlurSource = Bitmap.createBitmap(mPicture.getWidth(), mPicture.getHeight(), Bitmap.Config.ARGB_8888);
		mCanvasMix.setBitmap(mLocalBlurSource);
	}

	/**
	 * Draws the global blur normally, then draws the mask with DST_IN, so the local bitmap keeps
	 * blurred pixels only where the mask has alpha, scaled by that alpha.
	 */
	private void generateLocalBlurSource() {
		mPaintMix.setXfermode(null);
		mCanvasMix.drawBitmap(mGlobalBlurSource, 0, 0, mPaintMix);
		mPaintMix.setXfermode(mPorterDuffXfermode_DST_IN);
		mCanvasMix.drawBitmap(mBlurMask, 0, 0, mPaintMix);
	}

	/**
	 * Replaces the global blur with one at the given rank, frees the old bitmap, re-masks the
	 * local copy and notifies the listener.
	 */
	private void updateBlurPart(int rank) {
		if (mGlobalBlurSource != null && mGlobalBlurSource.isRecycled() == false) {
			mGlobalBlurSource.recycle();
		}
		mGlobalBlurSource = ImageWorker.fastblur(mPicture, rank);
		generateLocalBlurSource();

		if (mOnUnlockDataChangedListener != null) {
			mOnUnlockDataChangedListener.onBlurLevelChanged();
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event, float scaleX, float scaleY) {
		if (!mWorking) {
			return true;
		}
		float x = event.getX() * scaleX;
		float y = event.getY() * scaleY;
		switch (getType()) {
		case "global.blur.touch":
		case "local.blur.touch":
			// The rank is the distance from the lock's location divided by 10. At 50 units away it
			// is 5; at 15 units it is 1, which becomes 0, so touching near the location removes
			// the blur.
			int rank = (int) Math.max(Math.sqrt(Math.pow(x - getLocationX(), 2) + Math.pow(y - getLocationY(), 2)) / 10, 0);
			if (rank < 2) {
				rank = 0;
			}
			// Lifting the finger restores the lock's full blur level.
			if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
				rank = getBlurLevel();
			}
			updateBlurPart(rank);
			break;
		case "global.blur.voice":
		case "local.blur.voice":
			break;
		}
		// The event is consumed even when idle or for voice types.
		return true;
	}

	@Override
	public void draw(Canvas canvas, Rect dest, float scaleX, float scaleY) {
		if (!mWorking)
			return;
		switch (getType()) {
		case "global.blur.touch":
		case "global.blur.voice":
			if (mGlobalBlurSource != null) {
				canvas.drawBitmap(mGlobalBlurSource, null, dest, null);
			}
			break;
		case "local.blur.touch":
		case "local.blur.voice":
			if (mLocalBlurSource != null) {
				canvas.drawBitmap(mLocalBlurSource, null, dest, null);
			}
			break;
		}
	}

	/**
	 * Frees each bitmap once and nulls it, so repeated calls are harmless and draw sees null
	 * instead of a recycled bitmap.
	 */
	public void clear() {
		if (mBlurMask != null && mBlurMask.isRecycled() == false) {
			mBlurMask.recycle();
			mBlurMask = null;
		}
		if (mGlobalBlurSource != null && mGlobalBlurSource.isRecycled() == false) {
			mGlobalBlurSource.recycle();
			mGlobalBlurSource = null;
		}
		if (mLocalBlurSource != null && mLocalBlurSource.isRecycled() == false) {
			mLocalBlurSource.recycle();
			mLocalBlurSource = null;
		}
	}

	@Override
	public void destroy() {
		// Stopping first removes the posted volume task before the bitmaps it updates are
		// recycled.
		stop();
		clear();
	}
}
