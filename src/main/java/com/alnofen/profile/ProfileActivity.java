package com.alnofen.profile;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.alnofen.android.R;
import com.alnofen.protocol.item.UserBasicInfo;
import com.alnofen.utility.AlnofenFragmentActivity;

public class ProfileActivity extends AlnofenFragmentActivity {

	private ProfileFragment mProfileFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fragment);

		/* ProfileFragment reads the "UserBasicInfo" extra from this activity's intent. */
		FragmentManager fm = getSupportFragmentManager();
		mProfileFragment = (ProfileFragment) fm.findFragmentByTag(ProfileFragment.class.getSimpleName());
		if (mProfileFragment == null) {
			mProfileFragment = new ProfileFragment();
			fm.beginTransaction().add(R.id.fragment_container, mProfileFragment,
					ProfileFragment.class.getSimpleName()).commit();
		}
	}

	/* On back (the way out), hand the user, with any relationship changed here, to the screen that opened the profile. */
	@Override
	public void onBackPressed() {
		Intent data = new Intent();
		data.putExtra(UserBasicInfo.class.getSimpleName(), mProfileFragment.getTargetUser().toString());
		setResult(RESULT_OK, data);
		super.onBackPressed();
	}
}
