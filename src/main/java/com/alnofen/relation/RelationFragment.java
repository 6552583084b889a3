/*
 * Shows a paged, pull-to-refresh list of the users that are linked to a target user by one
 * relation, and reads both the target and the relation from the hosting activity's intent.
 * getPeople first asks the data manager for a page of user ids, then for those users' basic infos,
 * and either replaces or extends the PeopleAdapter's list. The adapter is created once in onCreate
 * and the view once in onCreateView, but every call to onCreateView reloads the first page. The
 * adapter's click listener receives the PROFILE_ACTIVITY request code, and RelationActivity routes
 * the results of that request back through getPeopleAdapter.
 */
package com.alnofen.relation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnofen.android.R;
import com.alnofen.db.IntentConstants;
import com.alnofen.people.PeopleAdapter;
import com.alnofen.protocol.item.UserBasicInfo;
import com.alnofen.thread.listener.BaseListener;
import com.alnofen.utility.AlnofenFragment;
import com.alnofen.utility.EndlessRecyclerOnScrollListener;
import com.alnofen.utility.SpacesItemDecoration;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class RelationFragment extends AlnofenFragment {

	private String mRelation;
	private String mTargetUserId;
	private LinearLayoutManager mLayoutManager;
	private RecyclerView mRecyclerView;
	private EndlessRecyclerOnScrollListener mEndlessRecyclerOnScrollListener;
	private SwipeRefreshLayout mSwipeRefreshLayout;

	private PeopleAdapter mPeopleAdapter;
	private ImageView mBack;
	private TextView mTitle;

	public RelationFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The null check keeps an existing adapter, and the users it holds, if onCreate runs again
		// on this instance.
		if (mPeopleAdapter == null) {
			mPeopleAdapter = new PeopleAdapter();
			mPeopleAdapter.setOnItemClickListener(new PeopleAdapter.OnItemClickListener() {
				@Override
				public Activity getActivity() {
					return RelationFragment.this.getActivity();
				}

				@Override
				public int getRequestCode() {
					return IntentConstants.PROFILE_ACTIVITY;
				}
			});
		}

		Intent intent = getActivity().getIntent();
		// Either extra may be missing. A null or empty target id makes getPeople return without
		// sending a request, while an unknown relation only leaves the title blank.
		mTargetUserId = intent.getStringExtra("TargetUserId");
		mRelation = intent.getStringExtra("Relation");
	}

	public PeopleAdapter getPeopleAdapter() {
		return mPeopleAdapter;
	}

	/**
	 * Maps the relation key to a title: follower gives Followers, following gives Followings,
	 * follower.following gives Friends, and any other value gives an empty string. A count of zero
	 * or more is appended, so setTitle(12) with follower shows "Followers (12)", while -1
	 * suppresses the count.
	 */
	private void setTitle(int num) {
		mTitle = (TextView) mMainView.findViewById(R.id.titleText);
		String title = "";
		if ("follower".equals(mRelation)) {
			title = "Followers";
		} else if ("following".equals(mRelation)) {
			title = "Followings";
		} else if ("follower.following".equals(mRelation)) {
			title = "Friends";
		}
		if (num > -1) {
			title = title + " (" + num + ")";
		}
		mTitle.setText(title);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// mMainView is kept between calls, so the views and listeners are wired only on the first
		// inflate and later calls reuse the same hierarchy.
		if (mMainView == null) {
			mMainView = inflater.inflate(R.layout.fragment_people, container, false);
			setTitle(-1);

			mRecyclerView = (RecyclerView) mMainView.findViewById(R.id.recycler_view);
			mLayoutManager = new LinearLayoutManager(getActivity());
			mRecyclerView.setLayoutManager(mLayoutManager);
			mRecyclerView.setAdapter(mPeopleAdapter);
			mRecyclerView.addItemDecoration(new SpacesItemDecoration(10));

			mBack = (ImageView) mMainView.findViewById(R.id.back_btn);
			mBack.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					RelationFragment.this.getActivity().finish();
				}
			});
			if (mLayoutManager instanceof LinearLayoutManager) {
				// This listener must exist before getPeople(true) runs, because a refresh calls
				// its reset.
				mEndlessRecyclerOnScrollListener = new EndlessRecyclerOnScrollListener(mLayoutManager) {
					@Override
					public void onLoadMore() {
						// Scrolling near the end of the list asks for the next page, starting
						// after the users already shown.
						getPeople(false);
					}
				};
				mRecyclerView.setOnScrollListener(mEndlessRecyclerOnScrollListener);
			}

			mSwipeRefreshLayout = (SwipeRefreshLayout) mMainView.findViewById(R.id.swipeRefreshLayout);
			mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
				@Override
				public void onRefresh() {
					getPeople(true);
				}
			});
		}
		// Runs on every onCreateView, not just the first, so coming back to the fragment reloads
		// the first page.
		getPeople(true);

		return mMainView;
	}

	private void getPeople(final boolean refresh) {
		// A refresh starts at offset 0; a page load starts at the adapter's current count. For
		// example, with 20 users shown, the next request covers positions 20 to 29.
		int offset = 0, limit = 10;
		if (refresh) {
			mEndlessRecyclerOnScrollListener.reset();
		} else {
			offset = mPeopleAdapter.getUsers().size();
		}

		// This check comes after the reset, so a missing target id still resets the scroll
		// listener but sends no request.
		if (mTargetUserId == null || "".equals(mTargetUserId)) {
			return;
		}

		getDataManager().getUserRelations(mTargetUserId, mRelation, offset, limit,
				new BaseListener<List<String>>() {
					@Override
					public void onPreExecute() {
						// post queues the change on the layout's UI-thread message queue, so it
						// takes effect even if the layout has not yet been drawn.
						mSwipeRefreshLayout.post(new Runnable() {
							@Override
							public void run() {
								mSwipeRefreshLayout.setRefreshing(true);
							}
						});
					}

					@Override
					public void onSuccess(List<String> usersIds) {
						// Duplicate ids are dropped before their infos are requested.
						Set<String> targetUsersIds = new HashSet<String>(usersIds);
						if (!targetUsersIds.isEmpty()) {
							getDataManager().getUserBasicInfos(targetUsersIds,
									new BaseListener<Set<UserBasicInfo>>() {
										@Override
										public void onSuccess(Set<UserBasicInfo> userInfos) {
											// The infos arrive as a set, so the list follows the
											// set's iteration order, which need not match the
											// order of the ids.
											List<UserBasicInfo> users = new ArrayList<UserBasicInfo>(
													userInfos);

											// A refresh replaces the adapter's users, while a page
											// load appends to them.
											if (refresh) {
												mPeopleAdapter.setUsers(users);
											} else {
												mPeopleAdapter.addUsers(users);
											}
											mPeopleAdapter.notifyDataSetChanged();
										}

										// The spinner is stopped in onFinally of this inner call,
										// so it stays on until the info lookup ends rather than
										// when the id lookup returns.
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
						} else {
							if (refresh) { // nobody left: the list empties
								mPeopleAdapter.clearUsers();
								mPeopleAdapter.notifyDataSetChanged();
							}
							// An empty page sends no second request, so the spinner has to be
							// stopped in this branch; an empty page load leaves the shown list
							// unchanged.
							mSwipeRefreshLayout.post(new Runnable() {
								@Override
								public void run() {
									mSwipeRefreshLayout.setRefreshing(false);
								}
							});
						}
					}

					@Override
					public void onException(Exception e) {
						mSwipeRefreshLayout.post(new Runnable() {
							@Override
							public void run() {
								mSwipeRefreshLayout.setRefreshing(false);
							}
						});
					}
				});
	}

	@Override
	public void onResume() {
		super.onResume();
	}

}
