/*
 * Entry screen that routes the user once application startup is done. It proceeds at once if the
 * startup flag is set, or waits for the "show content" bus event, which it can receive between
 * onStart and onStop. For a signed-in user whose secret is over a day old, startApp runs a chain:
 * refreshSecret, then dailyUpdate, then checkUpdate. Each step's onFinally starts the next, so a
 * failed step does not stop the chain, which ends at MainActivity or LoginActivity. Other users go
 * straight to the next screen.
 */
package com.alnofen.app;

import android.content.Intent;
import android.os.Bundle;

import com.crashlytics.android.Crashlytics;
import com.alnofen.account.Account;
import com.alnofen.account.LoginActivity;
import com.alnofen.android.R;
import com.alnofen.app.utility.CheckUpdateTask;
import com.alnofen.main.MainActivity;
import com.alnofen.protocol.item.DailyUpdateInfo;
import com.alnofen.thread.listener.BaseListener;
import com.alnofen.utility.BusEvent;
import com.alnofen.utility.AlnofenFragmentActivity;
import com.alnofen.utility.Utility;
import com.google.android.gms.analytics.GoogleAnalytics;

import de.greenrobot.event.EventBus;

import io.fabric.sdk.android.Fabric;

public class SplashActivity extends AlnofenFragmentActivity {

	private AlnofenApplication mApplication;

	private CheckUpdateTask mCheckUpdateTask;

	/**
	 * One day in milliseconds: 86,400,000.
	 */
	public static long ONE_DAY = 24L * 60L * 60L * 1000L;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Fabric.with(this, new Crashlytics());
		GoogleAnalytics.getInstance(this).setDryRun(false);

		setContentView(R.layout.activity_splash);

		mApplication = (AlnofenApplication) getApplication();

		// Covers startup finishing before this activity registered for the event in onStart.
		if (mApplication.getIsStartupComplete()) {
			startApp();
		}
	}

	public void onEvent(BusEvent event) {
		String eventType = event.getType();

		if (eventType.equals("show content")) {
			startApp();
		}
	}

	private void checkUpdate() {
		mCheckUpdateTask = new CheckUpdateTask(this, true);

		mCheckUpdateTask.setListener(new BaseListener<Boolean>() {
			// These are filled only by onSuccess, so if the version check fails, MainActivity gets
			// false and empty strings.
			private boolean mNeedUpdate = false;
			private String mCurrentVersion = "";
			private String mLatestVersion = "";

			@Override
			public void onSuccess(Boolean needUpdate) {
				mNeedUpdate = needUpdate;
				mCurrentVersion = mCheckUpdateTask.getCurrentVersion();
				mLatestVersion = mCheckUpdateTask.getLatestVersion();
			}

			@Override
			public void onFinally() {
				if (!isFinishing()) {
					if (getAccount().isAnonymousUser()
							&& !AlnofenApplication.supportAnonymousUser) {
						Intent i = new Intent(SplashActivity.this,
								LoginActivity.class);
						startActivity(i);
					} else {

						Intent i = new Intent(SplashActivity.this,
								MainActivity.class);

						// AppController.appControl reads these extras to choose between the update
						// dialog and the share or rate prompts.
						i.putExtra("needUpdate", mNeedUpdate);
						i.putExtra("currentVersion", mCurrentVersion);
						i.putExtra("latestVersion", mLatestVersion);

						startActivity(i);
					}
				}

				// Runs even when the activity is already finishing, so the splash screen is closed
				// whenever the chain ends.
				finish();
			}

		});

		mCheckUpdateTask.execute();
	}

	private void dailyUpdate() {

		Account user = getAccount();

		long pastTime = System.currentTimeMillis()
				- user.getLastDailyUpdateTime();

		// Example: a last update 30 hours ago gives pastTime 108,000,000 > 86,400,000, so the
		// bonus is fetched. Anonymous or inactive users, or anyone updated within a day, go
		// straight to the version check.
		if (user.isAnonymousUser() || !user.isActive() || pastTime <= ONE_DAY) {
			checkUpdate();
		} else {
			BaseListener<DailyUpdateInfo> listener = new BaseListener<DailyUpdateInfo>() {

				@Override
				public void onSuccess(DailyUpdateInfo dailyUpdateInfo) {
					long currentCredits = dailyUpdateInfo.getCurrentCredits();
					long dailyBonus = dailyUpdateInfo.getDailyBonus();

					getAccount().setCredits(currentCredits);
					getAccount().setDailyBonus(dailyBonus);

					// Stored only on success, so a failed fetch is retried on the next launch.
					getAccount().setLastDailyUpdateTime(
							System.currentTimeMillis());

					String info = String.format(
							getString(R.string.get_bonus),
							String.valueOf(dailyBonus));
					Utility.showToastText(mApplication, info);
				}

				@Override
				public void onFinally() {
					checkUpdate();
				}

			};

			getDataManager().dailyUpdate(listener);
		}
	}

	private void refreshSecret() {
		BaseListener<Void> listener = new BaseListener<Void>() {

			@Override
			public void onSuccess(Void v) {

				getAccount()
						.setLastRefreshSecretTime(System.currentTimeMillis());
			}

			@Override
			public void onFinally() {
				dailyUpdate();
			}

		};

		getDataManager().refreshSecretKey(listener);
	}

	private void startApp() {
		long pastTime = System.currentTimeMillis()
				- getAccount().getLastRefreshSecretTime();

		// The two direct branches below skip the version check, so MainActivity gets no update
		// extras.
		if (Utility.isNetworkAvailable(this) && !getAccount().isAnonymousUser()
				&& pastTime > ONE_DAY) {
			refreshSecret();
		} else if (getAccount().isAnonymousUser()
				&& !AlnofenApplication.supportAnonymousUser) {

			Intent i = new Intent(SplashActivity.this, LoginActivity.class);
			startActivity(i);

			finish();
		} else {

			Intent i = new Intent(SplashActivity.this, MainActivity.class);
			startActivity(i);

			finish();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onStop() {
		super.onStop();

		EventBus.getDefault().unregister(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
