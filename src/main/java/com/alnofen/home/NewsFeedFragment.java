/*
 * Shows a news feed as a vertical list under a header and loads older posts as the user scrolls. A
 * full reload comes from a swipe, from the first view, or from HomeFragment calling
 * getNewsFeed(true); scroll-to-end calls getNewsFeed(false). getNewsFeed stores a time window and
 * limit in shared fields and requests that page. Its listener then replaces or appends the
 * adapter's posts and drives the refresh spinner. EventBus handlers redraw on stats updates or
 * drop removed posts until onDestroy unregisters.
 */
package com.alnofen.home;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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

public class NewsFeedFragment extends AlnofenFragment {

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private PostAdapter mPostAdapter;
    private RecyclerView.LayoutManager mLayoutManager;

    private RecyclerView mRecyclerView;

    private EndlessRecyclerOnScrollListener mEndlessRecyclerOnScrollListener;
    /**
     * Starting values only. getNewsFeed sets the limit to 20 on both of its paths, and a page is
     * only built once an earlier request has filled the list.
     */
    private int limit = 10;
    private long startTime = Long.MIN_VALUE;
    private long endTime = Long.MAX_VALUE;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created here so the endless listener bound to it is built once for the fragment's life.
        mLayoutManager = new LinearLayoutManager(getActivity());
        mEndlessRecyclerOnScrollListener = new EndlessRecyclerOnScrollListener((LinearLayoutManager) mLayoutManager) {
            @Override
            public void onLoadMore() {
                getNewsFeed(false);
            }
        };

        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The kept view lets later onCreateView calls return it without rewiring or reloading.
        if (mMainView == null) {
            mMainView = inflater.inflate(R.layout.fragment_recycleview, container, false);

            mRecyclerView = (RecyclerView) mMainView.findViewById(R.id.recycler);
            mRecyclerView.setLayoutManager(mLayoutManager);

            mSwipeRefreshLayout = (SwipeRefreshLayout) mMainView.findViewById(R.id.swipeRefreshLayout);
            mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    getNewsFeed(true);
                }
            });

            mRecyclerView = (RecyclerView) mMainView.findViewById(R.id.recycler);
            mRecyclerView.setHasFixedSize(true);

            if (mPostAdapter == null) {
                // Posts use the row layout, with the home header as a second layout.
                mPostAdapter = new PostAdapter(R.layout.row_post, R.layout.header_home);
            }
            mRecyclerView.setAdapter(mPostAdapter);

            if (mLayoutManager instanceof LinearLayoutManager) {
                mRecyclerView.setOnScrollListener(mEndlessRecyclerOnScrollListener);
            }

            // The first load always starts from the newest post.
            getNewsFeed(true);
        }
        return mMainView;
    }

    /**
     * EventBus handler, found by its method name. A stats update only redraws the held posts; no
     * request is made.
     */
    public void onEvent(BusEvent event) {
        if ("action stats update".equals(event.getType())) {
            if (mPostAdapter != null) mPostAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Removes the post from this feed as well.
     */
    public void onEvent(RemovePostEvent event) {
        mPostAdapter.removePostMessageItem(event.getPostMessageItem());
        mPostAdapter.notifyDataSetChanged();
    }

    /**
     * Package-private so that HomeFragment.refreshNews can start a reload.
     */
    void getNewsFeed(final boolean refresh) {
        // Testing for a last item rather than the item count makes any list without a last post
        // load in full. The reset lets the scroll listener fire again for the new list.
        if (refresh || mPostAdapter.getLastItem() == null) {
            endTime = Long.MAX_VALUE;
            startTime = Long.MIN_VALUE;
            limit = 20;

            mEndlessRecyclerOnScrollListener.reset();
        } else {
            // Example: if the last post was created at 7000, the next request has endTime 7000, no
            // lower bound and a limit of 20. A null post leaves the previous window in place.
            Post lastPost = mPostAdapter.getLastItem().getPost();
            if (lastPost != null) {
                endTime = lastPost.getDateCreated();
                startTime = Long.MIN_VALUE; // the next older posts, however old
                limit = 20;
            }
        }

        getDataManager().getNewsFeed(startTime, endTime, limit, new BaseListener<List<PostMessageItem>>() {

            @Override
            public void onPreExecute() {
                mSwipeRefreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        mSwipeRefreshLayout.setRefreshing(true);
                    }
                });
            }

            @Override
            public void onSuccess(List<PostMessageItem> postMessageItems) {
                // The refresh flag captured at call time decides whether the page replaces the
                // list or is appended.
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
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
