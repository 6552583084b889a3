/*
 * Searches for people by the text submitted in the search field, and shows the results in a list
 * that loads more as it scrolls. An all-digit query is also matched as a numeric user ID. A query
 * becomes mQuery only when the keyboard's search action fires; swipe refresh and scroll-to-end
 * then rerun search with that stored query, either as a fresh page or at the next offset. search
 * first asks the data manager for ranked user ids, then fetches their basic infos and restores the
 * server order before replacing or appending the adapter's users. Rows open profiles with the
 * PROFILE_ACTIVITY request code, and onActivityResult writes the user a profile returns back into
 * the list.
 */
package com.alnofen.explore;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnofen.android.R;
import com.alnofen.db.IntentConstants;
import com.alnofen.people.PeopleAdapter;
import com.alnofen.protocol.item.UserBasicInfo;
import com.alnofen.thread.listener.BaseListener;
import com.alnofen.utility.AlnofenFragmentActivity;
import com.alnofen.utility.EndlessRecyclerOnScrollListener;
import com.alnofen.utility.SpacesItemDecoration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FindPeopleActivity extends AlnofenFragmentActivity {

    /**
     * The last submitted query. It is null until the first search action, and typing or the close
     * button do not change it.
     */
    private String mQuery;

    private RecyclerView.LayoutManager mLayoutManager;
    private PeopleAdapter mPeopleAdapter;

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private EndlessRecyclerOnScrollListener mEndlessRecyclerOnScrollListener;

    private ImageView mCloseBtn;
    private ImageView mBackBtn;

    private EditText mEditor;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_find_people);

        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                search(true);
            }
        });

        mRecyclerView = (RecyclerView) findViewById(R.id.people_infos);
        mRecyclerView.setHasFixedSize(true);

        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);

        if (mLayoutManager instanceof LinearLayoutManager) {
            // Load-more asks for the next page, starting at the number of users already shown.
            mEndlessRecyclerOnScrollListener = new EndlessRecyclerOnScrollListener((LinearLayoutManager) mLayoutManager) {
                @Override
                public void onLoadMore() {
                    search(false);
                }
            };
            mRecyclerView.setOnScrollListener(mEndlessRecyclerOnScrollListener);
        }

        mPeopleAdapter = new PeopleAdapter();
        // Rows start profiles from this activity with this request code, so their results come
        // back to onActivityResult.
        mPeopleAdapter.setOnItemClickListener(new PeopleAdapter.OnItemClickListener() {
            @Override
            public Activity getActivity() {
                return FindPeopleActivity.this;
            }

            @Override
            public int getRequestCode() {
                return IntentConstants.PROFILE_ACTIVITY;
            }
        });

        mRecyclerView.setAdapter(mPeopleAdapter);
        mRecyclerView.addItemDecoration(new SpacesItemDecoration(10));

        TextView userInfo = (TextView) findViewById(R.id.user_info_textView);
        // Anonymous accounts get no ID line. For other accounts the line reads the label followed
        // by the user's sequence ID.
        if (getAccount().isAnonymousUser()) {
            userInfo.setVisibility(View.GONE);
        } else {
            userInfo.setText(getString(R.string.my_alnofen_id) + " " + getAccount().getUserSequenceId());
        }

        mBackBtn = (ImageView) findViewById(R.id.back);
        mBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With text in the field, back clears the field and the results instead of
                // leaving; with an empty field it leaves. mQuery keeps the old query, so a later
                // swipe refresh reruns it.
                if (!mEditor.getText().toString().isEmpty()) {
                    mEditor.setText("");
                    mPeopleAdapter.clearUsers();
                    mPeopleAdapter.notifyDataSetChanged();
                } else {
                    onBackPressed();
                }
            }
        });

        mCloseBtn = (ImageView) findViewById(R.id.close);
        mCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears only the field. The shown results and mQuery stay as they are.
                mEditor.setText("");
            }
        });

        mEditor = (EditText) findViewById(R.id.editor);
        mEditor.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only the keyboard's search action submits. Other actions return false, so the
                // default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    mQuery = mEditor.getText().toString();
                    search(true);
                    handled = true;
                }
                return handled;
            }
        });
    }

    // a profile opened from the results hands back its user with the relationship changed there
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The profile hands back its user as a string extra keyed by the UserBasicInfo class's
        // simple name. The parsed user is passed to the adapter's updateUserInfo.
        if (requestCode == IntentConstants.PROFILE_ACTIVITY && resultCode == RESULT_OK) {
            mPeopleAdapter.updateUserInfo(UserBasicInfo.parseFrom(data.getStringExtra(UserBasicInfo.class.getSimpleName())));
            mPeopleAdapter.notifyDataSetChanged();
        }
    }

    private void search(final boolean refresh) {
        Long targetSequenceId = null;

        // matches needs the whole string to be digits, so "123" is also searched as ID 123, while
        // "a123" is searched by name only. A null mQuery, before any search is submitted, skips
        // this and is passed on as is.
        if (mQuery != null && mQuery.matches("\\d+")) {
            try {
                targetSequenceId = Long.parseLong(mQuery);
            } catch (NumberFormatException e) {
                // too long for an Alnofen ID: searched by name only
            }
        }

        // Pages are a fixed 10. A refresh starts at offset 0; a load-more starts at the number of
        // users held, so with 10 shown the next call asks for positions 10 to 19.
        int limit = 10;
        int offset = 0;

        if (refresh) {
            mEndlessRecyclerOnScrollListener.reset();
        } else {
            offset = mPeopleAdapter.getUsers().size();
        }

        getDataManager().searchPeople(mQuery, targetSequenceId, offset, limit, new BaseListener<List<String>>() {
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
            public void onSuccess(final List<String> usersIds) {
                // The id list itself is kept for ranking; the set only drops duplicate ids for the
                // info request.
                Set<String> targetUsersIds = new HashSet<>(usersIds);

                if (!targetUsersIds.isEmpty()) {
                    getDataManager().getUserBasicInfos(targetUsersIds, new BaseListener<Set<UserBasicInfo>>() {
                        @Override
                        public void onSuccess(Set<UserBasicInfo> userInfos) {
                            // The returned set carries no order, so the list is sorted by each
                            // user's index in usersIds. Example: ids [c, a, b] give the order c,
                            // a, b. A user whose id is not in the list gets -1 and sorts first.
                            List<UserBasicInfo> users = new ArrayList<>(userInfos);
                            Collections.sort(users, new Comparator<UserBasicInfo>() { // in the server's ranking
                                @Override
                                public int compare(UserBasicInfo a, UserBasicInfo b) {
                                    return usersIds.indexOf(a.getUserId()) - usersIds.indexOf(b.getUserId());
                                }
                            });

                            if (refresh) {
                                mPeopleAdapter.setUsers(users);
                            } else {
                                mPeopleAdapter.addUsers(users);
                            }

                            mPeopleAdapter.notifyDataSetChanged();
                        }

                        // When ids were found, the spinner is stopped only here, once the info
                        // request ends; the outer listener has no onFinally.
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
                    // No ids came back. A refresh empties the list, so a search with no matches
                    // shows nothing, while an empty load-more keeps what is shown. Both branches
                    // stop the spinner.
                    if (refresh) {
                        mPeopleAdapter.clearUsers();
                        mPeopleAdapter.notifyDataSetChanged();
                        mSwipeRefreshLayout.post(new Runnable() {
                            @Override
                            public void run() {
                                mSwipeRefreshLayout.setRefreshing(false);
                            }
                        });
                    } else {
                        mSwipeRefreshLayout.post(new Runnable() {
                            @Override
                            public void run() {
                                mSwipeRefreshLayout.setRefreshing(false);
                            }
                        });
                    }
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
}
