// Stand-in for the support library's android.support.v4.widget.SwipeRefreshLayout: a frame whose
// content, pulled down from its top, calls the OnRefreshListener; a spinner shows while refreshing.
package android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class SwipeRefreshLayout extends FrameLayout {
	private final ProgressBar mProgress;
	private final int mTouchSlop;
	private final int mPullDistance;
	private OnRefreshListener mListener;
	private float mDownY;

	public interface OnRefreshListener {
		void onRefresh();
	}

	public SwipeRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mPullDistance = (int) (64 * getResources().getDisplayMetrics().density);
		mProgress = new ProgressBar(context);
		mProgress.setVisibility(GONE);
	}

	// the spinner goes above the content that the layout file gave
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		addView(mProgress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.TOP | Gravity.CENTER_HORIZONTAL));
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mListener = listener;
	}

	/**
	 * Just shows or hides a plain ProgressBar with no animation, unlike the library's animated
	 * circle; isRefreshing reads that visibility back.
	 */
	public void setRefreshing(boolean refreshing) {
		mProgress.setVisibility(refreshing ? VISIBLE : GONE);
	}

	public boolean isRefreshing() {
		return mProgress.getVisibility() == VISIBLE;
	}

	private boolean isPulled(MotionEvent ev, int distance) {
		return ev.getY() - mDownY > distance && !isRefreshing() && !getChildAt(0).canScrollVertically(-1);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mDownY = ev.getY();
		}
		return ev.getActionMasked() == MotionEvent.ACTION_MOVE && isPulled(ev, mTouchSlop);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mDownY = ev.getY();
		} else if (ev.getActionMasked() == MotionEvent.ACTION_UP && isPulled(ev, mPullDistance)) {
			setRefreshing(true);
			if (mListener != null) {
				mListener.onRefresh();
			}
		}
		return true;
	}
}
