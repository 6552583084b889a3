/*
 * Square image view that hands touch input and drawing to an optional lock controller. Each touch
 * runs the view's own touch handling, passes the event and the inherited scale factors to the
 * controller, and asks for a redraw. Each draw paints the image first and then lets the controller
 * draw over it using the inherited mDest and scale values.
 */
package com.alnofen.create.lock;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.alnofen.utility.SquareRecyclingImageView;

public class LockImageView extends SquareRecyclingImageView implements View.OnTouchListener {
    /**
     * Null until setLockController is called; while it is null, touches and draws skip the
     * controller.
     */
    private BasicLockController mLockController;

    public LockImageView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        setOnTouchListener(this);
    }

    public void setLockController(final BasicLockController controller) {
        mLockController = controller;
    }

    @Override
    public boolean onTouch(final View v, final MotionEvent event) {
        // Runs the base view's own touch handling first, even though this listener consumes the
        // event.
        super.onTouchEvent(event);

        if (mLockController != null) {
            mLockController.onTouch(v, event, mScaleX, mScaleY);
        }

        invalidate();
        // Returning true consumes every event, so the view keeps receiving the rest of each
        // gesture.
        return true;
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);

        if (mLockController != null) {
            mLockController.draw(canvas, mDest, mScaleX, mScaleY);
        }
    }

    public void clear() {

    }
}
