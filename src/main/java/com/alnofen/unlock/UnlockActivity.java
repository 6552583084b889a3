/*
 * Hosts a single UnlockFragment in the fragment container and leaves every lifecycle callback to
 * the superclass.
 */
package com.alnofen.unlock;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.alnofen.android.R;

public class UnlockActivity extends FragmentActivity {
	private UnlockFragment mUnlockFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_unlock);

		FragmentManager fm = getSupportFragmentManager();
		// After the activity is recreated, the fragment manager already holds the fragment under
		// its simple class name, so that instance is reused.
		mUnlockFragment = (UnlockFragment) fm.findFragmentByTag(UnlockFragment.class.getSimpleName());
		if (mUnlockFragment == null) {
			mUnlockFragment = new UnlockFragment();
		}
		FragmentTransaction ft = fm.beginTransaction();
		// Adding only when no fragment carries the tag prevents a second copy from being stacked
		// in the container on recreation.
		if (fm.findFragmentByTag(UnlockFragment.class.getSimpleName()) == null) {
			ft.add(R.id.fragment_container, mUnlockFragment, UnlockFragment.class.getSimpleName());
		}
		ft.commit();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}
