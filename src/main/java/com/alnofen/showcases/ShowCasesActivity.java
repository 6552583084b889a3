/*
 * Shows a single CaseFragment in the fragment container of a plain layout, and opens and closes
 * the screen without transition animations.
 */
package com.alnofen.showcases;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.alnofen.android.R;
import com.alnofen.utility.AlnofenFragmentActivity;

public class ShowCasesActivity extends AlnofenFragmentActivity {
	private CaseFragment mCaseFragment;
	
	public static void startActivity(Activity activity) {
		Intent intent = new Intent(activity, ShowCasesActivity.class);
		activity.startActivity(intent);
		activity.overridePendingTransition(0, 0);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_fragment);

		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		// The fragment is looked up by its class-name tag, so one restored by the fragment manager
		// after recreation is reused rather than added a second time.
		mCaseFragment = (CaseFragment) fm.findFragmentByTag(CaseFragment.class
				.getSimpleName());
		if (mCaseFragment == null) {
			mCaseFragment = new CaseFragment();
		}
		if (fm.findFragmentByTag(CaseFragment.class.getSimpleName()) == null) {
			ft.add(R.id.fragment_container, mCaseFragment,
					CaseFragment.class.getSimpleName());
		}
		ft.commit();
	}
	
	@Override
    public void onBackPressed() {
        // Finishing and then clearing the transition matches the zero animation set in
        // startActivity, so leaving the screen is also instant.
        finish();
        overridePendingTransition(0, 0);
    }
}
