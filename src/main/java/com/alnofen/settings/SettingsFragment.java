/*
 * Builds the settings screen: a back button, an account row that switches between login and
 * logout, a version row showing the installed versionName, and rate and share rows. onCreateView
 * inflates the layout once and caches it in mMainView. onResume then calls updateInfos, which sets
 * the account row's label and click action from whether the current account is anonymous. Logout
 * opens a confirm dialog. Its OK button logs the account out, closes the data manager, and then
 * either refreshes in place when anonymous users are supported or restarts at LoginActivity in a
 * fresh task.
 */
package com.alnofen.settings;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnofen.account.LoginActivity;
import com.alnofen.android.R;
import com.alnofen.app.AlnofenApplication;
import com.alnofen.app.utility.AppRater;
import com.alnofen.app.utility.AppSharer;
import com.alnofen.app.utility.AppVersionController;
import com.alnofen.utility.BusEvent;
import com.alnofen.utility.AlnofenFragment;

import de.greenrobot.event.EventBus;

public class SettingsFragment extends AlnofenFragment {
	private ImageView mBack;
	private TextView mAccountControl;
	private RelativeLayout mAccountControlLayout;
	private RelativeLayout mVersion;
	private TextView mVersionInfo;
	private RelativeLayout mRateApp;
	private RelativeLayout mShareApp;
	
	private ProgressBar mProgressBar;

	/**
	 * Builds the dialog from dialog_logout each time it is called, so nothing is kept between
	 * calls besides the views the listeners capture.
	 */
	private void logout() {
		final Dialog logoutDialog = new Dialog(getActivity());
		// A transparent window background hides the default dialog frame, so only the inflated
		// layout shows.
		logoutDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        
		View customView = inflater.inflate(R.layout.dialog_logout, null);
		logoutDialog.setContentView(customView);
		Button ok = (Button)customView.findViewById(R.id.ok_btn);
		ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				mProgressBar.setVisibility(View.VISIBLE);
				
				// The account is logged out before the data manager is closed, and both happen
				// before any UI change.
				getAccount().logout();
				getDataManager().close();
				
				// The account row is switched to the login action in both branches below, before
				// the branch is chosen.
				mAccountControl.setText(R.string.login);
				mAccountControlLayout.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(), LoginActivity.class);
						startActivity(intent);
					}
				});
				
				// With anonymous users supported, the screen stays open: it refreshes itself and
				// posts "logout update" on the default EventBus for other subscribers.
				if (AlnofenApplication.supportAnonymousUser) {
					updateInfos();
					EventBus.getDefault().post(new BusEvent("logout update"));
					mProgressBar.setVisibility(View.INVISIBLE);
					logoutDialog.dismiss();
				} else {
					mProgressBar.setVisibility(View.INVISIBLE);
					
					logoutDialog.dismiss();
					
					// The application context needs FLAG_ACTIVITY_NEW_TASK to start an activity.
					// CLEAR_TASK drops the existing task, so Back from the login screen cannot
					// return here.
					Intent intent = new Intent(getActivity().getApplicationContext(), LoginActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
					startActivity(intent);
				}
			}
		});
		
		Button cancel = (Button)customView.findViewById(R.id.cancel_btn);
		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				logoutDialog.dismiss();
			}
		});
		logoutDialog.show();
	}

	/**
	 * Dereferences mAccountControl and mAccountControlLayout, so it must run only after
	 * onCreateView has bound them. Each call replaces the row's click listener rather than adding
	 * one.
	 */
	public void updateInfos() {
		if (getAccount().isAnonymousUser()) {
			mAccountControl.setText(R.string.login);
			mAccountControlLayout.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(), LoginActivity.class);
					startActivity(intent);
				}
			});
		} else {
			mAccountControl.setText(R.string.logout);
			mAccountControlLayout.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					logout();
				}
			});
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Once inflated, the same view tree and listeners are returned on later calls instead of
		// being rebuilt.
		if (mMainView == null) {
			mMainView = inflater.inflate(R.layout.fragment_settings,
					container, false);
			
			mBack = (ImageView) mMainView.findViewById(R.id.back_btn);
			mBack.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					getActivity().finish();
				}
			});
			
			mProgressBar = (ProgressBar) mMainView.findViewById(R.id.progress);
			
			mAccountControl = (TextView) mMainView.findViewById(R.id.account_control);
			mAccountControlLayout = (RelativeLayout) mMainView.findViewById(R.id.account_control_layout);
			
			mVersion = (RelativeLayout) mMainView.findViewById(R.id.version_layout);
			mVersion.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AppVersionController.checkUpdate(getActivity(), false);
				}
			});
			mVersionInfo = (TextView) mMainView.findViewById(R.id.version_value);
			// If the package lookup below throws, this text stays shown.
			mVersionInfo.setText("1.0.0");
			try {
				String version_name = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
				mVersionInfo.setText(version_name);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			
			mRateApp = (RelativeLayout) mMainView.findViewById(R.id.rate_app_layout);
			mRateApp.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AppRater.rate(getActivity(), "click");
				}
			});
			mShareApp = (RelativeLayout) mMainView.findViewById(R.id.share_app_layout);
			mShareApp.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AppSharer.share(getActivity(), "click");
				}
			});
		}
		return mMainView;
	}

	@Override
	public void onResume() {
		super.onResume();
		
		// Refreshing on every resume shows the new account state after returning from
		// LoginActivity.
		updateInfos();
	}
}
