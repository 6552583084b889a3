/*
 * Hosts the settings screen as one fragment in a single container. It reuses a SettingsFragment
 * already registered under the class's simple name, such as one the FragmentManager restored after
 * recreation, and adds a new one only when none is found. updateInfos forwards to that fragment so
 * the account row can be refreshed from the activity.
 */
package com.alnofen.settings;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.alnofen.android.R;
import com.alnofen.utility.AlnofenFragmentActivity;

public class SettingsActivity extends AlnofenFragmentActivity {	
	private SettingsFragment mSettingsFragment;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fragment);
		
	    FragmentManager fm = getSupportFragmentManager();
	    // Looking the fragment up by tag first keeps a restored instance from being stacked under
	    // a second copy.
	    mSettingsFragment = (SettingsFragment) fm.findFragmentByTag(SettingsFragment.class.getSimpleName());
	    if (mSettingsFragment == null) {
	        mSettingsFragment = new SettingsFragment();
	    }

		FragmentTransaction ft = fm.beginTransaction();
		// The add runs only when no tagged fragment is attached; the transaction is committed
		// either way.
		if (fm.findFragmentByTag(SettingsFragment.class.getSimpleName()) == null) {
			ft.add(R.id.fragment_container, mSettingsFragment, 
					SettingsFragment.class.getSimpleName());
		}
		ft.commit();
	}

	public void updateInfos() {
		if (mSettingsFragment != null) {
			mSettingsFragment.updateInfos();
		}
	}
}
