// Stand-in for the support library's android.support.v4.view.ViewPager: holds every page of its
// adapter and shows the current one; a sideways swipe turns to the next or previous page.
package android.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class ViewPager extends FrameLayout {
	private final List<OnPageChangeListener> mListeners = new ArrayList<>();
	private final int mTouchSlop;
	private PagerAdapter mAdapter;
	private Object[] mItems;
	private int mCurItem;
	private float mDownX;
	private float mDownY;

	/**
	 * Only onPageSelected exists here, while the library's listener also has onPageScrolled and
	 * onPageScrollStateChanged.
	 */
	public interface OnPageChangeListener {
		void onPageSelected(int position);
	}

	public ViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/**
	 * Every page is instantiated at once, where the library creates only the pages within the
	 * offscreen limit around the current one.
	 */
	public void setAdapter(PagerAdapter adapter) {
		mAdapter = adapter;
		mItems = new Object[adapter.getCount()];
		for (int i = 0; i < mItems.length; i++) {
			mItems[i] = adapter.instantiateItem(this, i);
		}
		showCurrentItem();
	}

	public int getCurrentItem() {
		return mCurItem;
	}

	/**
	 * Before any adapter is set, this stub throws on the null item array, while the library just
	 * ignores the call.
	 */
	public void setCurrentItem(int item) {
		item = Math.max(0, Math.min(item, mItems.length - 1));
		if (item != mCurItem) {
			mCurItem = item;
			showCurrentItem();
			for (OnPageChangeListener listener : new ArrayList<>(mListeners)) {
				listener.onPageSelected(item);
			}
		}
	}

	public void addOnPageChangeListener(OnPageChangeListener listener) {
		mListeners.add(listener);
	}

	// a page's view may arrive later, when its fragment's view is created
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		super.addView(child, index, params);
		showCurrentItem();
	}

	private void showCurrentItem() {
		Object current = mItems != null ? mItems[mCurItem] : null;
		for (int i = 0; current != null && i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.setVisibility(mAdapter.isViewFromObject(child, current) ? VISIBLE : GONE);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mDownX = ev.getX();
			mDownY = ev.getY();
		}
		float dx = Math.abs(ev.getX() - mDownX);
		return ev.getActionMasked() == MotionEvent.ACTION_MOVE && dx > mTouchSlop && dx > Math.abs(ev.getY() - mDownY);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mDownX = ev.getX();
		} else if (ev.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(ev.getX() - mDownX) > mTouchSlop) {
			setCurrentItem(mCurItem + (ev.getX() < mDownX ? 1 : -1));
		}
		return true;
	}
}
