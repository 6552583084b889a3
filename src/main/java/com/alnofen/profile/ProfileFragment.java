/*
 * Shows a user's profile as a header above a pull-to-refresh, endlessly scrolling list of their
 * posts. The target user comes from a serialized extra in the activity's intent, or else is built
 * from the logged-in account. It is shared with the adapter, whose header callbacks update the
 * relationship and follower count in place. Stats and the first page of posts are fetched whenever
 * the view is created or the list is pulled, and further pages load on scroll. Bus events for
 * login, logout, profile changes and removed posts reload or edit the shown data, and the fragment
 * stays registered on the bus from onCreate to onDestroy.
 */
package com.alnofen.profile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alnofen.android.R;
import com.alnofen.post.PostMessageItem;
import com.alnofen.post.RemovePostEvent;
import com.alnofen.protocol.item.UserBasicInfo;
import com.alnofen.protocol.item.UserStats;
import com.alnofen.thread.listener.BaseListener;
import com.alnofen.utility.BusEvent;
import com.alnofen.utility.AlnofenFragment;
import com.alnofen.utility.EndlessRecyclerOnScrollListener;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class ProfileFragment extends AlnofenFragment {
    private ProfileAdapter mProfileAdapter;
    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLayoutManager;
    private EndlessRecyclerOnScrollListener mEndlessRecyclerOnScrollListener;

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private UserBasicInfo mTargetUser;

    public UserBasicInfo getTargetUser() { return mTargetUser; }

    /**
     * This describes the account's own user, so the relationship is fixed to "myself".
     */
    private UserBasicInfo getDefaultUserBasicInfo() {
        return new UserBasicInfo()
                .setUserSequenceId(getAccount().getUserSequenceId())
                .setUserId(getAccount().getUserId())
                .setName(getAccount().getUserName())
                .setGender(getAccount().getGender())
                .setResources(getAccount().getUserResources())
                .setRelationship("myself");
    }

    /**
     * The event bus calls this for each posted BusEvent. Each of these types points the profile
     * back at the account's own user, even when another user's profile was open, and only login
     * also reloads posts.
     */
    public void onEvent(BusEvent event) {
        if ("login update".equals(event.getType())) {
            mTargetUser = getDefaultUserBasicInfo();
            getUserStatsInfo();
            getPosts(true);

        } else if ("logout update".equals(event.getType())) {
            mTargetUser = getDefaultUserBasicInfo();
            getUserStatsInfo();

        } else if ("profile update".equals(event.getType())) {
            mTargetUser = getDefaultUserBasicInfo();
            getUserStatsInfo();
        }
    }

    /**
     * The adapter does not notify on removal, so the refresh is done here.
     */
    public void onEvent(RemovePostEvent removePostEvent) {
        mProfileAdapter.removePostMessageItem(removePostEvent.getPostMessageItem());
        mProfileAdapter.notifyDataSetChanged();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);

        // The user arrives as a string keyed by the class's simple name and is parsed. When its id
        // equals the account's, ignoring case, the relationship is forced to "myself".
        Intent intent = getActivity().getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                String userBasicInfo = bundle.getString(UserBasicInfo.class.getSimpleName());
                if (userBasicInfo != null) {
                    mTargetUser = UserBasicInfo.parseFrom(userBasicInfo);
                    if (mTargetUser.getUserId().equalsIgnoreCase(getAccount().getUserId())) {
                        mTargetUser.setRelationship("myself");
                    }
                }
            }
        }

        if (mTargetUser == null) {
            mTargetUser = getDefaultUserBasicInfo();
        }

        mProfileAdapter = new ProfileAdapter();
        mProfileAdapter.setTargetUser(mTargetUser);
        mProfileAdapter.setProfileOnBindListener(new ProfileHeaderHolder.ProfileOnBindListener() {
            @Override
            public Activity getActivity() {
                return ProfileFragment.this.getActivity();
            }

            @Override
            public void onFollow(String relationShip) {
                // The header reports the new relationship, and the follower count is bumped
                // locally instead of refetched; onUnfollow mirrors this with a decrement.
                mTargetUser.setRelationship(relationShip);
                if (mProfileAdapter != null) {
                    mProfileAdapter.setTargetUser(mTargetUser);
                    mProfileAdapter.increaseFollowerNum();
                    mProfileAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onEdit() {
                Intent i = new Intent(getActivity(), ProfileSettingsActivity.class);
                getActivity().startActivity(i);
            }

            @Override
            public void onUnfollow(String relationShip) {
                mTargetUser.setRelationship(relationShip);
                if (mProfileAdapter != null) {
                    mProfileAdapter.setTargetUser(mTargetUser);
                    mProfileAdapter.decreaseFollowerNum();
                    mProfileAdapter.notifyDataSetChanged();
                }
            }
        });

        mProfileAdapter.notifyDataSetChanged();

        // The request covers the target user alone, so only the first result is used; an empty
        // result keeps the current relationship.
        List<String> alnofenIds = new ArrayList<>();
        alnofenIds.add(mTargetUser.getUserId());
        getDataManager().getRelationships(alnofenIds, new BaseListener<List<String>>() {
            @Override
            public void onSuccess(List<String> resultList) {
                if (!resultList.isEmpty()) {
                    String relationshipValue = resultList.get(0);
                    mTargetUser.setRelationship(relationshipValue);
                    mProfileAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void getUserStatsInfo() {
        // An empty user id skips the network and shows zero counts with no posts instead.
        if (!mTargetUser.getUserId().equals("")) {
            getDataManager().getUserStats(mTargetUser.getUserId(), new BaseListener<UserStats>() {
                @Override
                public void onSuccess(UserStats userStats) {
                    // If no adapter exists yet, one is made here; onCreateView later attaches
                    // whichever adapter the field holds.
                    if (mProfileAdapter == null) {
                        mProfileAdapter = new ProfileAdapter();
                    }

                    mProfileAdapter.setTargetUser(mTargetUser);
                    mProfileAdapter.setFollowInfo(userStats.getNumFollowers(), userStats.getNumFollowings());
                    mProfileAdapter.notifyDataSetChanged();
                }

                @Override
                public void onFinally() {
                    // Posting sends the change through the view's message queue rather than
                    // running it directly inside the callback.
                    mSwipeRefreshLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            mSwipeRefreshLayout.setRefreshing(false);
                        }
                    });
                }
            });

        } else {
            mProfileAdapter.setTargetUser(mTargetUser);
            mProfileAdapter.setFollowInfo(0, 0);
            mProfileAdapter.setPostMessageItems(null);
            mProfileAdapter.notifyDataSetChanged();
        }
    }

    private void getPosts(boolean refresh) {
        // This follows the same empty-id rule as getUserStatsInfo, but nothing is reset here.
        if (!mTargetUser.getUserId().equals("")) {
            int skip;
            if (refresh) {
                // A refresh starts paging over, so the scroll listener's state is reset along with
                // the offset.
                mEndlessRecyclerOnScrollListener.reset();
                skip = 0;
            } else {
                // Paging is by offset: with 40 posts loaded, the next request skips 40 and asks
                // for up to 20 more.
                skip = mProfileAdapter.getPostMessageItems().size();
            }

            final int limit = 20;
            String userId = mTargetUser.getUserId();

            getDataManager().getUserPosts(userId, skip, limit, new BaseListener<List<PostMessageItem>>() {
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
                    // A refresh replaces the list; later pages are merged without duplicates and
                    // re-sorted by the adapter.
                    if (refresh) {
                        mProfileAdapter.setPostMessageItems(postMessageItems);
                    } else {
                        mProfileAdapter.addPostMessageItems(postMessageItems);
                    }

                    mProfileAdapter.notifyDataSetChanged();
                }

                @Override
                public void onFinally() {
                    mSwipeRefreshLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            mSwipeRefreshLayout.setRefreshing(false);
                        }
                    });
                }
            });
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // The view is built once and reused, while the stats and first page below are reloaded on
        // every call.
        if (mMainView == null) {
            mMainView = inflater.inflate(R.layout.fragment_recycleview, container, false);
            mRecyclerView = (RecyclerView) mMainView.findViewById(R.id.recycler);
            mRecyclerView.setHasFixedSize(true);

            mLayoutManager = new LinearLayoutManager(getActivity());
            mRecyclerView.setLayoutManager(mLayoutManager);

            if (mLayoutManager instanceof LinearLayoutManager) {
                // Reaching the end of the list asks for the next page.
                mEndlessRecyclerOnScrollListener = new EndlessRecyclerOnScrollListener(mLayoutManager) {
                    @Override
                    public void onLoadMore() {
                        getPosts(false);
                    }
                };
                mRecyclerView.setOnScrollListener(mEndlessRecyclerOnScrollListener);
            }

            mSwipeRefreshLayout = (SwipeRefreshLayout) mMainView.findViewById(R.id.swipeRefreshLayout);
            // Pulling reloads both stats and posts; each request's onFinally stops the spinner.
            mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    getUserStatsInfo();
                    getPosts(true);
                }
            });

            if (mProfileAdapter == null) {
                mProfileAdapter = new ProfileAdapter();
            }

            // The adapter may already exist from onCreate with its header listener, so it is
            // reused rather than replaced.
            mProfileAdapter.setTargetUser(mTargetUser);
            mRecyclerView.setAdapter(mProfileAdapter);
        }

        getUserStatsInfo();
        getPosts(true);
        return mMainView;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
