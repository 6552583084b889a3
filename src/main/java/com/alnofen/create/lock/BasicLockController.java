/*
 * Abstract base for lock controllers. It holds the shared Lock in mLock and declares accessors for
 * the lock's type, blur level and max volume. It also declares draw and onTouch hooks that take
 * the width and height ratios between the picture and the view.
 */
package com.alnofen.create.lock;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import com.alnofen.model.message.Lock;

public abstract class BasicLockController {
	protected Lock mLock;

	public abstract void setLock(Lock lock);

	public abstract Lock getLock();

	public abstract void setType(String value);

	public abstract void setBlurLevel(int blurLevel);

	public abstract void setMaxVolume(int value);

	public abstract int getBlurLevel();

	public abstract int getMaxVolume();

	public abstract String getType();

	protected abstract void draw(Canvas canvas, Rect bound, float wRatio,
			float hRatio);

	protected abstract boolean onTouch(View view, MotionEvent event,
			float wRatio, float hRatio);

}
