/*
 * A square, pinch-zoomable and draggable image view that picks the crop region and draws a
 * three-by-three white guide grid over the image. Every touch goes through dispatchTouchEvent,
 * which feeds the ScaleGestureDetector and then applies drag deltas to one shared Matrix. Both
 * drag and zoom finish with fixTrans, which clamps the translation so the scaled image keeps
 * covering the view. adjustToScreenAndLocate sets the base scale from the drawable and view size.
 * getSrcRectF inverts the matrix to give the visible region in drawable pixels.
 */
package com.alnofen.create;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.alnofen.utility.SquareRecyclingImageView;

public class CropImageView extends SquareRecyclingImageView implements View.OnTouchListener {

    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM = 2;
    /**
     * Scratch buffer for reading the matrix in fixTrans, kept to avoid allocating on every move.
     */
    private float[] matrixValues;
    private Matrix matrix;
    private int mode;
    /**
     * Absolute scale at which the bitmap's shorter side exactly fills the view; zoom is stored
     * relative to this.
     */
    public float mScale_Base;
    private final float mMinScale_Relative = 1.0f;
    private final float mMaxScale_Relative = 2.618f;
    /**
     * Zoom factor on top of mScale_Base, kept between 1.0 and mMaxScale_Relative by onScale.
     */
    private float mCurrentScale_Relative = mMinScale_Relative;
    /**
     * Size of the image at base scale; multiplied by the relative zoom to get the on-screen
     * content size.
     */
    private float origWidth;
    private float origHeight;
    private PointF last = new PointF();
    private PointF start = new PointF();
    private int bmWidth;
    private int bmHeight;
    private ScaleGestureDetector mScaleDetector;
    private boolean mIsScaling;
    /**
     * Static, so the last measured size is shared by every instance of this view.
     */
    public static int viewWidth;
    public static int viewHeight;

    private Paint mPaint;

    public CropImageView(Context context) {
	super(context);
	sharedConstructing(context);
	init();
    }

    public CropImageView(Context context, AttributeSet attrs) {
	super(context, attrs);
	sharedConstructing(context);
	init();
    }

    /**
     * Resets touch and zoom state; because the constructors call it after sharedConstructing, the
     * Paint and zoom values are set before the first draw.
     */
    public void init() {
	// to handle multiple touchEvents including touch and move.
	mode = NONE;

	// to handle scale
	mScale_Base = 0;
	mCurrentScale_Relative = mMinScale_Relative;

	bmWidth = 0;
	bmHeight = 0;

	mIsScaling = false;

	mPaint = new Paint();
	mPaint.setColor(Color.WHITE);
    }

    /**
     * Forcing MATRIX scale type lets setImageMatrix control placement; registering itself as touch
     * listener routes events to onTouch.
     */
    private void sharedConstructing(Context context) {
	super.setClickable(true);
	mScaleDetector = new ScaleGestureDetector(context, new ScaleListener());

	matrix = new Matrix();
	matrixValues = new float[9];
	setScaleType(ScaleType.MATRIX);
	setOnTouchListener(this);
    }

    public boolean isOnScale() {
	return mIsScaling;
    }

    public boolean dispatchTouchEvent(MotionEvent rawEvent) {
	// The scale detector sees every event first, so its callbacks can switch mode to ZOOM before
	// the drag branch below runs.
	mScaleDetector.onTouchEvent(rawEvent);
	PointF curr = new PointF(rawEvent.getX(), rawEvent.getY());

	switch (rawEvent.getAction()) {
	case MotionEvent.ACTION_DOWN:
	    last.set(curr);
	    start.set(last);
	    mode = DRAG;
	    break;

	case MotionEvent.ACTION_MOVE:
	    if (mode == DRAG) {
		float deltaX = curr.x - last.x;
		float deltaY = curr.y - last.y;
		// On an axis where the zoomed content is no larger than the view, the drag delta becomes 0
		// and the image cannot move that way.
		float fixTransX = getFixDragTrans(deltaX, viewWidth, origWidth * mCurrentScale_Relative);
		float fixTransY = getFixDragTrans(deltaY, viewHeight, origHeight
			* mCurrentScale_Relative);
		matrix.postTranslate(fixTransX, fixTransY);
		// Clamping after translating stops a large swipe from dragging an edge into view.
		fixTrans();
		last.set(curr.x, curr.y);
	    }
	    break;

	// Lifting one finger of a pinch ends dragging until the next ACTION_DOWN, so the remaining
	// finger does not jerk the image.
	case MotionEvent.ACTION_POINTER_UP:
	    mode = NONE;
	    break;

	case MotionEvent.ACTION_UP:
	    mode = NONE;
	    break;
	}

	// The matrix is applied on every event, even those that did not change it.
	setImageMatrix(matrix);
	return super.dispatchTouchEvent(rawEvent);
    }

    /**
     * Hands the event straight to ImageView's own handling so click behaviour still works.
     */
    public boolean onTouch(View v, MotionEvent event) {
	return super.onTouchEvent(event);
    }

    /**
     * Gives 0 when the content fits the view, otherwise the raw delta.
     */
    private float getFixDragTrans(float delta, float viewSize, float contentSize) {
	if (contentSize <= viewSize) {
	    return 0;
	}
	return delta;
    }

    /**
     * Computes how far the current translation lies outside the allowed range on each axis and
     * shifts it back by that amount.
     */
    private void fixTrans() {
	matrix.getValues(matrixValues);

	float transX = matrixValues[Matrix.MTRANS_X];
	float transY = matrixValues[Matrix.MTRANS_Y];

	float fixTransX = getFixTrans(transX, viewWidth, origWidth * mCurrentScale_Relative);
	float fixTransY = getFixTrans(transY, viewHeight, origHeight * mCurrentScale_Relative);

	if (fixTransX != 0 || fixTransY != 0) {
	    matrix.postTranslate(fixTransX, fixTransY);
	}
    }

    /**
     * When content is larger, the allowed range is [viewSize - contentSize, 0]; e.g. view 1000,
     * content 1500, trans -600 gives min -500, so it returns 100 and the image moves back to -500.
     */
    private float getFixTrans(float trans, float viewSize, float contentSize) {
	float minTrans, maxTrans;
	if (contentSize <= viewSize) {
	    minTrans = 0;
	    maxTrans = viewSize - contentSize;
	} else {
	    minTrans = viewSize - contentSize;
	    maxTrans = 0;
	}

	if (trans < minTrans) {
	    return -trans + minTrans;
	}
	if (trans > maxTrans) {
	    return -trans + maxTrans;
	}
	return 0;
    }

    /**
     * Maps the view's corners back into drawable coordinates by undoing translation and scale;
     * e.g. scale 2 and transX -200 give left 100 and width viewWidth/2.
     */
    public RectF getSrcRectF() {
	RectF src = new RectF();
	float[] values = new float[9];
	matrix.getValues(values);

	float globalX = -(values[Matrix.MTRANS_X] / values[Matrix.MSCALE_X]);
	float globalY = -(values[Matrix.MTRANS_Y] / values[Matrix.MSCALE_Y]);
	float width = viewWidth / values[Matrix.MSCALE_X];
	float height = viewHeight / values[Matrix.MSCALE_Y];
	src.set(globalX, globalY, globalX + width, globalY + height);
	return src;
    }

    /**
     * Skips drawables with no intrinsic size, which would make the scale below divide by zero.
     */
    public void adjustToScreenAndLocate() {
	Drawable d = getDrawable();
	if (d == null || d.getIntrinsicWidth() == 0 || d.getIntrinsicHeight() == 0) {
	    return;
	}

	bmWidth = d.getIntrinsicWidth();
	bmHeight = d.getIntrinsicHeight();

	/**
	 * Left top aligned
	 */
	if (bmWidth > bmHeight) {
	    // Scaling by the shorter side makes it fill the view; e.g. a 2000x1000 bitmap in a 500
	    // view gives base 0.5, so origWidth 1000 and origHeight 500.
	    mScale_Base = (float) viewHeight / (float) bmHeight;
	} else {
	    mScale_Base = (float) viewWidth / (float) bmWidth;
	}
	origHeight = mScale_Base * bmHeight;
	origWidth = mScale_Base * bmWidth;

	float currentScale_Abs = mScale_Base * mCurrentScale_Relative;
	// setScale replaces the whole matrix, so any earlier pan is lost and the image returns to the
	// top-left corner.
	matrix.setScale(currentScale_Abs, currentScale_Abs);
	setImageMatrix(matrix);
	invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	// Both dimensions come from the width spec, so the view and the static sizes end up square.
	super.onMeasure(widthMeasureSpec, widthMeasureSpec);
	viewWidth = MeasureSpec.getSize(widthMeasureSpec);
	viewHeight = MeasureSpec.getSize(widthMeasureSpec);
	adjustToScreenAndLocate();
    }

    /**
     * Integer division places the lines at whole-pixel thirds, and the grid is drawn only while an
     * image is set.
     */
    private void drawGrids(Canvas canvas) {
	if (getDrawable() != null) {
	    canvas.drawLine(0, viewHeight / 3, viewWidth, viewHeight / 3, mPaint);
	    canvas.drawLine(0, (viewHeight / 3) * 2, viewWidth, (viewHeight / 3) * 2, mPaint);
	    canvas.drawLine(viewWidth / 3, 0, viewWidth / 3, viewHeight, mPaint);
	    canvas.drawLine((viewWidth / 3) * 2, 0, (viewWidth / 3) * 2, viewHeight, mPaint);
	}
    }

    @Override
    public void onDraw(Canvas canvas) {
	super.onDraw(canvas);
	drawGrids(canvas);
    }

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
	@Override
	public boolean onScaleBegin(ScaleGestureDetector detector) {
	    mode = ZOOM;
	    mIsScaling = true;
	    return true;
	}

	@Override
	public boolean onScale(ScaleGestureDetector detector) {
	    float mScaleFactor = detector.getScaleFactor();
	    float origScale = mCurrentScale_Relative;
	    mCurrentScale_Relative *= mScaleFactor;

	    // When the zoom leaves its range, the factor is recomputed so the matrix lands exactly on
	    // the limit; e.g. relative 2.5 times 1.2 gives 3.0, which is capped at 2.618, and the
	    // factor becomes 2.618/2.5 ≈ 1.047.
	    if (mCurrentScale_Relative > mMaxScale_Relative) {
		mCurrentScale_Relative = mMaxScale_Relative;
		mScaleFactor = mMaxScale_Relative / origScale;
	    } else if (mCurrentScale_Relative < mMinScale_Relative) {
		mCurrentScale_Relative = mMinScale_Relative;
		mScaleFactor = mMinScale_Relative / origScale;
	    }

	    // While the content does not exceed the view on either axis, zooming pivots on the view
	    // centre rather than the fingers, so it stays centred.
	    if (origWidth * mCurrentScale_Relative <= viewWidth
		    || origHeight * mCurrentScale_Relative <= viewHeight) {
		matrix.postScale(mScaleFactor, mScaleFactor, viewWidth / 2, viewHeight / 2);
	    } else {
		matrix.postScale(mScaleFactor, mScaleFactor, detector.getFocusX(),
			detector.getFocusY());
	    }
	    fixTrans();

	    // Returns true while a gesture is active, which tells the detector to keep accumulating
	    // the scale factor.
	    return mIsScaling;
	}

	@Override
	public void onScaleEnd(ScaleGestureDetector detector) {
	    mIsScaling = false;
	}
    }
}
