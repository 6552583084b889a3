/*
 * Shows a three-column grid of recommended posts and loads older ones as the user scrolls.
 * onCreate builds the grid layout manager and the endless-scroll listener once, then registers
 * with EventBus. onCreateView inflates the view once, wires the find-people button, swipe refresh
 * and the grid, and loads the first page. getRecommendedPosts turns a refresh, a swipe or a
 * scroll-to-end into a time window and limit held in shared fields, and its listener replaces or
 * appends the adapter's posts and drives the spinner. Bus events redraw the grid or drop a removed
 * post until onDestroy unregisters.
 */
package com.alnofen.explore;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alnofen.android.R;
import com.alnofen.post.PostAdapter;
import com.alnofen.post.PostMessageItem;
import com.alnofen.post.RemovePostEvent;
import com.alnofen.protocol.item.Post;
import com.alnofen.thread.listener.BaseListener;
import com.alnofen.utility.BusEvent;
import com.alnofen.utility.AlnofenFragment;
import com.alnofen.utility.EndlessRecyclerOnScrollListener;

import de.greenrobot.event.EventBus;

import java.util.List;

public class ExploreFragment extends AlnofenFragment {

    private ImageView mFindPeople;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private PostAdapter mPostAdapter;
    private GridLayoutManager mLayoutManager;
    private EndlessRecyclerOnScrollListener mEndlessRecyclerOnScrollListener;

    /**
     * Paging window for the next request. getRecommendedPosts rewrites all three before each call,
     * so these starting values only match a full reload.
     */
    private int limit = 60;
    private long startTime = Long.MIN_VALUE;
    private long endTime = Long.MAX_VALUE;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Built here rather than with the view, so the scroll listener bound to this manager is
        // created once for the fragment's life.
        mLayoutManager = new GridLayoutManager(getActivity(), 3);
        mEndlessRecyclerOnScrollListener = new EndlessRecyclerOnScrollListener(mLayoutManager) {
            @Override
            public void onLoadMore() {
                getRecommendedPosts(false);
            }
        };

        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept in mMainView, so a later onCreateView returns it as is and
        // skips the wiring and the first load.
        if (mMainView == null) {
            mMainView = inflater.inflate(R.layout.fragment_explore, container, false);

            mFindPeople = (ImageView) mMainView.findViewById(R.id.add_contacts_btn);
            mFindPeople.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(getActivity(), FindPeopleActivity.class);
                    getActivity().startActivity(i);
                }
            });

            mSwipeRefreshLayout = (SwipeRefreshLayout) mMainView.findViewById(R.id.swipeRefreshLayout);
            mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    getRecommendedPosts(true);
                }
            });

            mRecyclerView = (RecyclerView) mMainView.findViewById(R.id.recycler);
            mRecyclerView.setHasFixedSize(true);
            mRecyclerView.setLayoutManager(mLayoutManager);
            if (mPostAdapter == null) {
                mPostAdapter = new PostAdapter(R.layout.grid_post, null);
            }
            mRecyclerView.setAdapter(mPostAdapter);
            mRecyclerView.setOnScrollListener(mEndlessRecyclerOnScrollListener);

            // The first page is always a full reload from the newest post.
            getRecommendedPosts(true);
        }
        return mMainView;
    }

    /**
     * EventBus handler, found by its method name. A stats update only redraws the rows so they
     * show what the held posts now contain; no request is made.
     */
    public void onEvent(BusEvent event) {
        if ("action stats update".equals(event.getType())) {
            if (mPostAdapter != null) mPostAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Drops the removed post from this grid as well.
     */
    public void onEvent(RemovePostEvent event) {
        mPostAdapter.removePostMessageItem(event.getPostMessageItem());
        mPostAdapter.notifyDataSetChanged();
    }

    private void getRecommendedPosts(final boolean refresh) {
        // An empty adapter has no last post to page from, so a load-more with nothing shown is
        // turned into a full reload. The listener is reset so it can fire again for the new list.
        if (refresh || mPostAdapter.getItemCount() == 0) {
            endTime = Long.MAX_VALUE;
            startTime = Long.MIN_VALUE;
            limit = 60;

            mEndlessRecyclerOnScrollListener.reset();
        } else {
            // Example: if the last shown post was created at 5000, the request asks for up to 60
            // posts with endTime 5000 and no lower bound. If lastPost is null, the window of the
            // previous request is sent again.
            Post lastPost = mPostAdapter.getLastItem().getPost();
            if (lastPost != null) {
                endTime = lastPost.getDateCreated();
                startTime = Long.MIN_VALUE; // the next older posts, however old
                limit = 60;
            }
        }

        final String recommendationType = "latest";

        getDataManager().getRecommendedPosts(recommendationType, startTime, endTime, limit, new BaseListener<List<PostMessageItem>>() {
            @Override
            public void onPreExecute() {
                // Posting to the view's queue runs the spinner change on the UI thread, after any
                // pending layout.
                mSwipeRefreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        mSwipeRefreshLayout.setRefreshing(true);
                    }
                });
            }

            @Override
            public void onSuccess(List<PostMessageItem> postMessageItems) {
                // The refresh flag captured at call time decides replace or append, not the
                // adapter's state, so a load-more that fell back to a full window still appends.
                if (refresh) {
                    mPostAdapter.setPostMessageItems(postMessageItems);
                } else {
                    mPostAdapter.addPostMessageItems(postMessageItems);
                }
                mPostAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFinally() {
                mSwipeRefreshLayout.post(new Runnable() { // after the start, posted in onPreExecute
                    @Override
                    public void run() {
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                });
            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
