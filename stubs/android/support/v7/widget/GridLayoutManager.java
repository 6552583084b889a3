// Stand-in for the support library's android.support.v7.widget.GridLayoutManager: rows of
// spanCount equally wide items.
package android.support.v7.widget;

import android.content.Context;

public class GridLayoutManager extends LinearLayoutManager {
	private final int mSpanCount;

	public GridLayoutManager(Context context, int spanCount) {
		super(context);
		// Takes any span count; the support class throws IllegalArgumentException below 1.
		mSpanCount = spanCount;
	}

	@Override
	int getSpanCount() {
		return mSpanCount;
	}
}
