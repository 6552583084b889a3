/*
 * Hosts a RelationFragment and feeds profile results back into it. onCreate reuses a fragment
 * already registered under the fragment class's simple name and adds a new one only when none is
 * found. onActivityResult parses the UserBasicInfo text returned from a profile screen and
 * refreshes that user in the fragment's people adapter.
 */
package com.alnofen.relation;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.alnofen.android.R;
import com.alnofen.db.IntentConstants;
import com.alnofen.protocol.item.UserBasicInfo;
import com.alnofen.utility.AlnofenFragmentActivity;

public class RelationActivity extends AlnofenFragmentActivity {

	private RelationFragment mRelationFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fragment);

		FragmentManager fm = getSupportFragmentManager();
		mRelationFragment = (RelationFragment) fm.findFragmentByTag(RelationFragment.class
				.getSimpleName());

		if (mRelationFragment == null) {
			mRelationFragment = new RelationFragment();
		}

		FragmentTransaction ft = fm.beginTransaction();

		// The lookup is repeated because mRelationFragment is never null at this point; only the
		// fragment manager knows whether the fragment is already attached, and adding it twice
		// would show two lists.
		if (fm.findFragmentByTag(RelationFragment.class.getSimpleName()) == null) {
			ft.add(R.id.fragment_container, mRelationFragment,
					RelationFragment.class.getSimpleName());
		}

		ft.commit();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		switch (requestCode) {
		// request code used by RelationFragment when opening a user profile
		case IntentConstants.PROFILE_ACTIVITY:
			if (resultCode == RESULT_OK) {
				Bundle extras = intent.getExtras();
				String data = extras.getString(UserBasicInfo.class.getSimpleName());
				UserBasicInfo user = null;
				if (data != null) {
					// The extra is absent when the profile screen returns no user, and in that
					// case nothing is updated.
					user = UserBasicInfo.parseFrom(data);
				}
				// Skips the refresh when parsing yields no user or the fragment has not yet
				// created its adapter in onCreate.
				if (user != null && mRelationFragment.getPeopleAdapter() != null) {
					mRelationFragment.getPeopleAdapter().updateUserInfo(user);
					mRelationFragment.getPeopleAdapter().notifyDataSetChanged();
				}
			}
			break;
		default:
			break;
		}
	}

}
