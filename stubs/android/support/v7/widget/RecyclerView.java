// Stand-in for the support library's android.support.v7.widget.RecyclerView: a vertical ScrollView
// that shows one view per adapter item (no recycling), in rows of its layout manager's span count.
package android.support.v7.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * All adapter items keep a view inside a ScrollView, so each one is bound and laid out, unlike the
 * library, which creates and binds only enough views to fill the screen.
 */
public class RecyclerView extends ScrollView {
	private final LinearLayout mList;
	private final List<ViewHolder> mHolders = new ArrayList<>();
	private final List<ItemDecoration> mDecorations = new ArrayList<>();
	private final State mLayoutState = new State();
	private Adapter mAdapter;
	private LinearLayoutManager mLayout;
	private OnScrollListener mScrollListener;
	private int mPendingPosition = -1;
	private int mFirstVisible = -1;
	int mLastVisible = -1;

	public RecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFillViewport(true);
		mList = new LinearLayout(context);
		mList.setOrientation(LinearLayout.VERTICAL);
		addView(mList);
	}

	/**
	 * The argument is ignored; in the library it is a hint that lets adapter changes skip
	 * re-measuring the view.
	 */
	public void setHasFixedSize(boolean hasFixedSize) {
	}

	public void setLayoutManager(LayoutManager layout) {
		if (mLayout != null) {
			mLayout.mRecyclerView = null;
		}
		// Any manager other than a LinearLayoutManager fails this cast, unlike the library, which
		// accepts every LayoutManager.
		mLayout = (LinearLayoutManager) layout;
		mLayout.mRecyclerView = this;
		mList.removeAllViews();
		mList.setGravity(mLayout.mStackFromEnd ? Gravity.BOTTOM : Gravity.TOP);
		update();
	}

	public void setAdapter(Adapter adapter) {
		if (mAdapter != null) {
			mAdapter.mRecyclerView = null;
		}
		mAdapter = adapter;
		mAdapter.mRecyclerView = this;
		mHolders.clear();
		mList.removeAllViews();
		update();
	}

	public void addItemDecoration(ItemDecoration decor) {
		mDecorations.add(decor);
		update();
	}

	public void setOnScrollListener(OnScrollListener listener) {
		mScrollListener = listener;
	}

	// the item is brought into view at the next layout
	public void scrollToPosition(int position) {
		mPendingPosition = position;
		requestLayout();
	}

	int getItemCount() {
		return mAdapter != null ? mAdapter.getItemCount() : 0;
	}

	// binds every item again, reusing the holders of the same view type, and puts the views in place
	void update() {
		if (mAdapter == null || mLayout == null) {
			return;
		}
		Map<Integer, LinkedList<ViewHolder>> pool = new HashMap<>();
		for (ViewHolder h : mHolders) {
			pool.computeIfAbsent(h.mItemViewType, k -> new LinkedList<>()).add(h);
		}
		mHolders.clear();
		int count = mAdapter.getItemCount();
		for (int p = 0; p < count; p++) {
			int type = mAdapter.getItemViewType(p);
			LinkedList<ViewHolder> free = pool.get(type);
			ViewHolder h = free != null && !free.isEmpty() ? free.removeFirst() : createViewHolder(type);
			mHolders.add(h);
			mAdapter.onBindViewHolder(h, p);
		}
		int span = mLayout.getSpanCount();
		for (int i = 0; i < count; i++) {
			ViewHolder h = mHolders.get(mLayout.mReverseLayout ? count - 1 - i : i);
			if (span == 1) {
				place(h, mList, i, 1);
			} else {
				place(h, row(i / span), i % span, span);
			}
		}
		int rows = (count + span - 1) / span;
		trim(mList, span == 1 ? count : rows);
		for (int r = 0; span > 1 && r < rows; r++) {
			trim((ViewGroup) mList.getChildAt(r), Math.min(span, count - r * span));
		}
	}

	private ViewHolder createViewHolder(int type) {
		ViewHolder h = mAdapter.onCreateViewHolder(mList, type);
		h.mItemViewType = type;
		h.mLayoutParams = h.itemView.getLayoutParams();
		if (h.mLayoutParams == null) {
			h.mLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		return h;
	}

	private LinearLayout row(int r) {
		if (r == mList.getChildCount()) {
			LinearLayout row = new LinearLayout(getContext());
			row.setWeightSum(mLayout.getSpanCount());
			mList.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		return (LinearLayout) mList.getChildAt(r);
	}

	// the item's own margins plus the offsets its decorations ask for
	private void place(ViewHolder h, ViewGroup parent, int index, int span) {
		ViewGroup.LayoutParams base = h.mLayoutParams;
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(span == 1 ? base.width : 0, base.height, span == 1 ? 0 : 1);
		if (base instanceof MarginLayoutParams) {
			MarginLayoutParams m = (MarginLayoutParams) base;
			lp.setMargins(m.leftMargin, m.topMargin, m.rightMargin, m.bottomMargin);
		}
		for (ItemDecoration decor : mDecorations) {
			Rect offsets = new Rect();
			decor.getItemOffsets(offsets, h.itemView, this, mLayoutState);
			lp.setMargins(lp.leftMargin + offsets.left, lp.topMargin + offsets.top,
					lp.rightMargin + offsets.right, lp.bottomMargin + offsets.bottom);
		}
		View v = h.itemView;
		if (parent.getChildAt(index) == v) {
			v.setLayoutParams(lp);
			return;
		}
		if (v.getParent() != null) {
			((ViewGroup) v.getParent()).removeView(v);
		}
		parent.addView(v, index, lp);
	}

	private static void trim(ViewGroup group, int childCount) {
		while (group.getChildCount() > childCount) {
			group.removeViewAt(childCount);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (mPendingPosition >= 0 && mPendingPosition < mHolders.size()) {
			View v = mHolders.get(mPendingPosition).itemView;
			MarginLayoutParams lp = (MarginLayoutParams) v.getLayoutParams();
			int top = top(v) - lp.topMargin;
			int bottom = top(v) + v.getHeight() + lp.bottomMargin;
			scrollTo(0, mLayout.mReverseLayout ? bottom - getHeight() : top);
		}
		mPendingPosition = -1;
		// as the real one does, tell the listener when a layout changed which items are visible
		if (updateVisibleRange() && mScrollListener != null) {
			mScrollListener.onScrolled(this, 0, 0);
		}
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		updateVisibleRange();
		if (mScrollListener != null) {
			mScrollListener.onScrolled(this, l - oldl, t - oldt);
		}
	}

	private int top(View v) {
		return v.getTop() + (v.getParent() == mList ? 0 : ((View) v.getParent()).getTop());
	}

	// the first and last adapter positions whose views are (partly) on screen; -1 when none
	private boolean updateVisibleRange() {
		int first = -1;
		int last = -1;
		for (int p = 0; p < mHolders.size(); p++) {
			View v = mHolders.get(p).itemView;
			int top = top(v);
			if (v.getParent() != null && v.getHeight() > 0
					&& top < getScrollY() + getHeight() && top + v.getHeight() > getScrollY()) {
				first = first == -1 ? p : first;
				last = p;
			}
		}
		boolean changed = first != mFirstVisible || last != mLastVisible;
		mFirstVisible = first;
		mLastVisible = last;
		return changed;
	}

	public abstract static class Adapter<VH extends ViewHolder> {
		RecyclerView mRecyclerView;

		public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

		public abstract void onBindViewHolder(VH holder, int position);

		public abstract int getItemCount();

		public int getItemViewType(int position) {
			return 0;
		}

		public final void notifyDataSetChanged() {
			if (mRecyclerView != null) {
				mRecyclerView.update();
			}
		}
	}

	public abstract static class ViewHolder {
		public final View itemView;
		int mItemViewType;
		ViewGroup.LayoutParams mLayoutParams;

		public ViewHolder(View itemView) {
			this.itemView = itemView;
		}
	}

	public abstract static class LayoutManager {
		RecyclerView mRecyclerView;

		public int getItemCount() {
			return mRecyclerView != null ? mRecyclerView.getItemCount() : 0;
		}
	}

	public abstract static class ItemDecoration {
		public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
		}
	}

	/**
	 * Only onScrolled exists here; the library's listener also has onScrollStateChanged.
	 */
	public abstract static class OnScrollListener {
		public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
		}
	}

	/**
	 * Carries no data here, while the library's State reports the item count and layout status to
	 * decorations.
	 */
	public static class State {
	}
}
