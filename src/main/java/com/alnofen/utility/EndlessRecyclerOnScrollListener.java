package com.alnofen.utility;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Calls onLoadMore() once when the list is scrolled down near its end, then waits until
 * the item count has grown (the next page arrived) before it calls it again.
 */
public abstract class EndlessRecyclerOnScrollListener extends RecyclerView.OnScrollListener {
	private static final int VISIBLE_THRESHOLD = 5;

	private int mPreviousTotal = 0;
	private boolean mLoading = true;
	private LinearLayoutManager mLinearLayoutManager;

	public EndlessRecyclerOnScrollListener(LinearLayoutManager linearLayoutManager) {
		mLinearLayoutManager = linearLayoutManager;
	}

	@Override
	public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
		super.onScrolled(recyclerView, dx, dy);

		int totalItemCount = mLinearLayoutManager.getItemCount();
		if (mLoading && totalItemCount > mPreviousTotal) {
			mLoading = false;
			mPreviousTotal = totalItemCount;
		}
		if (!mLoading && dy > 0
				&& mLinearLayoutManager.findLastVisibleItemPosition() + VISIBLE_THRESHOLD >= totalItemCount) {
			mLoading = true;
			onLoadMore();
		}
	}

	public void reset() {
		mPreviousTotal = 0;
		mLoading = true;
	}

	public abstract void onLoadMore();
}
