/*
 * An image view that passes each touch to an attached unlock controller, along with its scale
 * factors, and lets the controller draw over the image; with no controller it acts as a plain
 * square image view.
 */
package com.alnofen.unlock;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.alnofen.utility.SquareRecyclingImageView;

public class UnlockImageView extends SquareRecyclingImageView implements View.OnTouchListener{
	
	private BasicUnlockController mUnlockController;
	
	public UnlockImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	
		this.setOnTouchListener(this);			
	}

	public void setUnlockController(BasicUnlockController mUnlockController) {
		this.mUnlockController = mUnlockController;
	}
	
	public void clear(){
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		super.onTouchEvent(event);
		
		if (mUnlockController != null) {
			mUnlockController.onTouch(v, event, mScaleX, mScaleY);
		}
		invalidate();
        // Consumes every touch so the rest of the gesture keeps reaching the controller.
        return true;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		if (mUnlockController != null) {
			mUnlockController.draw(canvas, mDest, mScaleX, mScaleY);
		}
	}	
}
