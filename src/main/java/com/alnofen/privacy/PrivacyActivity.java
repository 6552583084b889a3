/*
 * Shows the people on an access list. The list kind and the user ids come in the starting intent,
 * and the kind picks the title. Each time the screen resumes, the ids are looked up through the
 * data manager and the returned users fill a recycler list. Rows are handled by a people adapter,
 * whose clicks open profiles for result from this activity under the profile request code.
 */
package com.alnofen.privacy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnofen.android.R;
import com.alnofen.db.IntentConstants;
import com.alnofen.people.PeopleAdapter;
import com.alnofen.protocol.ProtocolConstants;
import com.alnofen.protocol.item.UserBasicInfo;
import com.alnofen.thread.listener.BaseListener;
import com.alnofen.utility.AlnofenFragmentActivity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PrivacyActivity extends AlnofenFragmentActivity {
    private int mAccessType;
    private List<String> mAccessUserIds;
    private PeopleAdapter mPeopleAdapter;
    private LinearLayoutManager mLayoutManager;
    private RecyclerView mRecyclerView;
    private TextView mTitle;
    private ImageView mBack;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_people);

        Intent intent = getIntent();
        // This is -1 when the extra is absent; a value matching neither access type leaves the
        // title as the layout sets it.
        mAccessType = intent.getIntExtra("accessType", -1);
        mAccessUserIds = intent.getStringArrayListExtra("accessUserIds");

        mTitle = (TextView) findViewById(R.id.titleText);

        if (mAccessType == ProtocolConstants.ACCESS_TYPE_INCLUDE) {
            mTitle.setText("Share List");
        } else if (mAccessType == ProtocolConstants.ACCESS_TYPE_EXCLUDE) {
            mTitle.setText("Do Not Share List");
        }

        mBack = (ImageView) findViewById(R.id.back_btn);
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);

        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);


        // The adapter is built here but attached to the list only once user details arrive, so an
        // empty id list leaves the recycler without an adapter.
        if (mPeopleAdapter == null) {
            mPeopleAdapter = new PeopleAdapter();
            mPeopleAdapter.setOnItemClickListener(new PeopleAdapter.OnItemClickListener() {
                @Override
                public Activity getActivity() {
                    return PrivacyActivity.this;
                }

                @Override
                public int getRequestCode() {
                    return IntentConstants.PROFILE_ACTIVITY;
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // This runs on every resume, so returning from a profile reloads the list; copying into a
        // set drops repeated ids before the lookup.
        Set<String> targetUsersIds = new HashSet<>(mAccessUserIds);
        if (!targetUsersIds.isEmpty()) {
            getDataManager().getUserBasicInfos(targetUsersIds, new BaseListener<Set<UserBasicInfo>>() {
                @Override
                public void onSuccess(Set<UserBasicInfo> userInfos) {
                    // The set is copied because the adapter takes a list, so rows follow the set's
                    // iteration order.
                    List<UserBasicInfo> users = new ArrayList<>(userInfos);
                    mPeopleAdapter.setUsers(users);
                    mRecyclerView.setAdapter(mPeopleAdapter);
                    mPeopleAdapter.notifyDataSetChanged();
                }
            });
        }
    }
}
