// Stand-in for the support library's android.support.v7.widget.LinearLayoutManager: a vertical
// list, optionally reversed (position 0 at the bottom) and stacked from the end.
package android.support.v7.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {
	boolean mReverseLayout;
	boolean mStackFromEnd;

	public LinearLayoutManager(Context context) {
	}

	public void setReverseLayout(boolean reverseLayout) {
		mReverseLayout = reverseLayout;
	}

	public void setStackFromEnd(boolean stackFromEnd) {
		mStackFromEnd = stackFromEnd;
	}

	public int findLastVisibleItemPosition() {
		return mRecyclerView != null ? mRecyclerView.mLastVisible : -1;
	}

	int getSpanCount() {
		return 1;
	}
}
