/*
 * Base for unlock effects that hold a Lock, draw into a destination rectangle, react to touches
 * using scale factors, report blur-level changes to a listener and go through start, stop and
 * destroy.
 */
package com.alnofen.unlock;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import com.alnofen.model.message.Lock;

public abstract class BasicUnlockController {
	protected Lock mLock;

	protected abstract void draw(Canvas canvas, Rect dest, float scaleX, float scaleY);

	protected abstract boolean onTouch(View v, MotionEvent event, float scaleX, float scaleY);

	public interface OnUnlockDataChangedListener {
		void onBlurLevelChanged();
	}

	public abstract void setOnUnlockDataChangedListener(OnUnlockDataChangedListener onUnlockDataChangedListener);

	public abstract void start();

	public abstract void stop();

	public abstract void destroy();
}
