/*
 * Hosts the login screen by placing a single LoginFragment, tagged with its simple class name, in
 * the shared fragment container layout.
 */
package com.alnofen.account;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.alnofen.android.R;
import com.alnofen.utility.AlnofenFragmentActivity;

public class LoginActivity extends AlnofenFragmentActivity {
	private LoginFragment mLoginFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fragment);

		FragmentManager fm = getSupportFragmentManager();
		// The FragmentManager restores attached fragments when the activity is recreated, so
		// looking up the tag first reuses that instance instead of stacking a second login
		// fragment on top of it.
		mLoginFragment = (LoginFragment) fm.findFragmentByTag(LoginFragment.class.getSimpleName());
		if (mLoginFragment == null) {
			mLoginFragment = new LoginFragment();
		}

		FragmentTransaction ft = fm.beginTransaction();
		if (fm.findFragmentByTag(LoginFragment.class.getSimpleName()) == null) {
			ft.add(R.id.fragment_container, mLoginFragment, LoginFragment.class.getSimpleName());
		}
		ft.commit();
	}
}
