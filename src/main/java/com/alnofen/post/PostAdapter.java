/*
 * Feeds a RecyclerView with posts, optionally preceded by one header view at position 0. The item
 * layout id given to the constructor chooses between row and grid holders. A non-null header
 * layout id adds the header and shifts every post one position down. The post list is supplied by
 * setPostMessageItems, grown by addPostMessageItems and shrunk by removePostMessageItem.
 */
package com.alnofen.post;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alnofen.android.R;

import java.util.Collections;
import java.util.List;

public class PostAdapter
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int TYPE_HEADER = 0;
    public static final int TYPE_ITEM = 1;
    private PostHeaderHolder mHeadHolder;
    private List<PostMessageItem> mPostMessageItems;
    private Integer mHeadResId = -1;
    private Integer mViewResId;

    public PostAdapter(Integer resId, Integer headResId) {
        mViewResId = resId;
        mHeadResId = headResId;
    }

    /**
     * Removes by equals, so an item with an equal post matches; no notify method is called, so the
     * caller must refresh the view.
     */
    public void removePostMessageItem(PostMessageItem item) {
        mPostMessageItems.remove(item);
    }

    public void setPostMessageItems(List<PostMessageItem> details) {
        mPostMessageItems = details;
    }

    /**
     * Requires a list from setPostMessageItems first. Items whose post is already present are
     * skipped, then the whole list is re-sorted newest first; a null argument only re-sorts.
     */
    public void addPostMessageItems(List<PostMessageItem> details) {
        for (int i=0; details != null && i<details.size(); i++) {
            PostMessageItem postMessageItem = details.get(i);
            if (!mPostMessageItems.contains(postMessageItem)) {
                mPostMessageItems.add(postMessageItem);
            }
        }
        Collections.sort(mPostMessageItems);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == TYPE_ITEM ) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(mViewResId, parent, false);
            // The layout id decides the holder class; a layout other than these two leaves holder
            // null and ends in the exception below.
            if ( mViewResId == R.layout.row_post ) {
                holder = new PostRowViewHolder(v);
            } else if ( mViewResId == R.layout.grid_post ) {
                holder = new PostGridViewHolder(v);
            }
        } else if (viewType == TYPE_HEADER ) {
            // The header holder is created once and reused for every later header request.
            if ( mHeadHolder == null ) {
                View v = LayoutInflater.from(parent.getContext())
                        .inflate(mHeadResId, parent, false);
                mHeadHolder = new PostHeaderHolder(v);
            }
            holder = mHeadHolder;
        }
        if (holder == null) {
            throw new RuntimeException("there is no type that matches the type "
                    + viewType + " + make sure your using types correctly");
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof PostRowViewHolder ) {
            ((PostRowViewHolder)holder).onBind(getPostMessageItem(position),
                    this);
        } else if (holder instanceof PostGridViewHolder ) {
            ((PostGridViewHolder)holder).onBind(getPostMessageItem(position),
                    this);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // A null header layout means no header, so every position is a post.
        return mHeadResId != null && position == 0 ? TYPE_HEADER : TYPE_ITEM;
    }

    /**
     * Counts posts plus one for the header, e.g. three posts with a header give four.
     */
    @Override
    public int getItemCount() {
        int count = 0;
        if (mPostMessageItems != null) {
            count += mPostMessageItems.size();
        }
        if ( mHeadResId != null ) {
            count ++;
        }
        return count;
    }

    /**
     * Once addPostMessageItems has sorted the list newest first, this is the oldest loaded post,
     * or null when none are loaded.
     */
    public PostMessageItem getLastItem() {
        PostMessageItem lastItem = null;
        if (mPostMessageItems != null && mPostMessageItems.size() > 0) {
            lastItem = mPostMessageItems.get(mPostMessageItems.size()-1);
        }
        return lastItem;
    }

    private PostMessageItem getPostMessageItem(int position) {
        PostMessageItem postMessageItem;
        if ( mPostMessageItems == null ) {
            postMessageItem = null;
        } else if (mHeadResId != null) {
            // Position 0 is the header, so position 1 maps to index 0.
            postMessageItem = mPostMessageItems.get(position - 1);
        } else {
            postMessageItem = mPostMessageItems.get(position);
        }
        return postMessageItem;
    }
}
