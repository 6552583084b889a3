package com.alnofen.utility;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Keeps the given space (in pixels) at the sides of each item and between items.
 */
public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
	private int mSpace;

	public SpacesItemDecoration(int space) {
		mSpace = space;
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		outRect.set(mSpace, mSpace / 2, mSpace, mSpace - mSpace / 2);
	}
}
