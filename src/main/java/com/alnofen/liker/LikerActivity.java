/*
 * Lists the users who liked one target, ten likes per page. Each page takes two requests: the like
 * actions for the target, then the basic profile of each distinct actor. Pull-to-refresh starts
 * again from offset zero and replaces the list. Scrolling near the end adds the next page,
 * starting after the users already shown. A liker's profile opened from the list can send back a
 * changed user, and that user's row is updated in place.
 */
package com.alnofen.liker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alnofen.android.R;
import com.alnofen.db.IntentConstants;
import com.alnofen.people.PeopleAdapter;
import com.alnofen.protocol.item.UserBasicInfo;
import com.alnofen.protocol.item.action.Action;
import com.alnofen.thread.listener.BaseListener;
import com.alnofen.utility.AlnofenFragmentActivity;
import com.alnofen.utility.EndlessRecyclerOnScrollListener;
import com.alnofen.utility.SpacesItemDecoration;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/* The users who liked the target of the "TargetType" and "TargetId" extras. */
public class LikerActivity extends AlnofenFragmentActivity {

	private String mTargetType;
	private String mTargetId;
	private PeopleAdapter mPeopleAdapter;
	private EndlessRecyclerOnScrollListener mEndlessRecyclerOnScrollListener;
	private SwipeRefreshLayout mSwipeRefreshLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_people);

		mTargetType = getIntent().getStringExtra("TargetType");
		mTargetId = getIntent().getStringExtra("TargetId");

		((TextView) findViewById(R.id.titleText)).setText("Likers");
		findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mPeopleAdapter = new PeopleAdapter();
		mPeopleAdapter.setOnItemClickListener(new PeopleAdapter.OnItemClickListener() {
			@Override
			public Activity getActivity() {
				return LikerActivity.this;
			}

			@Override
			public int getRequestCode() {
				return IntentConstants.PROFILE_ACTIVITY;
			}
		});

		RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setAdapter(mPeopleAdapter);
		recyclerView.addItemDecoration(new SpacesItemDecoration(10));
		// The scroll listener's reset is called on each refresh, so paging starts again from the
		// top.
		mEndlessRecyclerOnScrollListener = new EndlessRecyclerOnScrollListener(layoutManager) {
			@Override
			public void onLoadMore() {
				getLikers(false);
			}
		};
		recyclerView.setOnScrollListener(mEndlessRecyclerOnScrollListener);

		mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
		mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				getLikers(true);
			}
		});

		getLikers(true);
	}

	private void getLikers(final boolean refresh) {
		// Refresh asks for offset 0. Load-more uses the number of users already shown: with 20
		// users listed, the next request is offset 20, limit 10.
		int offset = 0, limit = 10;
		if (refresh) {
			mEndlessRecyclerOnScrollListener.reset();
		} else {
			offset = mPeopleAdapter.getUsers().size();
		}

		getDataManager().getActionsByTarget(mTargetType, mTargetId, "like", offset, limit,
				new BaseListener<List<Action>>() {
					@Override
					public void onPreExecute() {
						mSwipeRefreshLayout.setRefreshing(true);
					}

					@Override
					public void onSuccess(List<Action> likes) {
						// A set, so a user with more than one like in the page is fetched and
						// shown only once.
						Set<String> likerIds = new HashSet<String>();
						for (Action like : likes) {
							likerIds.add(like.getActorId());
						}
						// An empty page while loading more leaves the list as it is. An empty
						// refresh clears it.
						if (likerIds.isEmpty()) {
							if (refresh) { // nobody likes it any more: the list empties
								mPeopleAdapter.clearUsers();
								mPeopleAdapter.notifyDataSetChanged();
							}
							return;
						}
						// The user details come in a second request, and the list changes only
						// when those details arrive.
						getDataManager().getUserBasicInfos(likerIds, new BaseListener<Set<UserBasicInfo>>() {
							@Override
							public void onSuccess(Set<UserBasicInfo> userInfos) {
								// The set gives no set order, so users within a page may not
								// appear in the order of their likes.
								List<UserBasicInfo> users = new ArrayList<UserBasicInfo>(userInfos);
								if (refresh) {
									mPeopleAdapter.setUsers(users);
								} else {
									mPeopleAdapter.addUsers(users);
								}
								mPeopleAdapter.notifyDataSetChanged();
							}
						});
					}

					@Override
					public void onFinally() {
						// The refresh spinner stops when the like list has arrived, which can be
						// before the user details have loaded.
						mSwipeRefreshLayout.setRefreshing(false);
					}
				});
	}

	/* A liker's profile hands the user back, e.g. with a new relationship after a follow. */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// The profile screen returns the user as a JSON string. If that string does not parse, the
		// list stays unchanged.
		if (requestCode == IntentConstants.PROFILE_ACTIVITY && resultCode == RESULT_OK) {
			UserBasicInfo user = UserBasicInfo.parseFrom(intent.getStringExtra(UserBasicInfo.class.getSimpleName()));
			if (user != null) {
				mPeopleAdapter.updateUserInfo(user);
				mPeopleAdapter.notifyDataSetChanged();
			}
		}
	}
}
