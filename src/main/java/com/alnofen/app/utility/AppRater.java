/*
 * Decides when to ask the user to rate the app, keeping a launch counter, a start time and an
 * opt-out flag in private preferences. rateApp counts one launch per call and returns whether it
 * showed the dialog. It shows the dialog once at least 25 launches and 5 days since the start time
 * have passed. The dialog is built in code, and its buttons open the store listing, restart the
 * wait, or opt out for good.
 */
package com.alnofen.app.utility;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alnofen.android.R;
import com.alnofen.utility.Time;

public class AppRater {
	private final static String APP_RATER = "app_rater";
	private final static String LAUNCH_COUNT = "rater_launch_count";
	/**
	 * Holds the time of the first counted launch until "Remind me later" resets it to the click
	 * time. The days are counted from it.
	 */
	private final static String DATE_LAST_LAUNCH_RATER = "rater_date_last_launch";
	private final static String RATE_BUTTON_HAS_CLICKED = "rate_button_has_clicked";
	/**
	 * Once true, rateApp returns false at once and stops counting launches.
	 */
	private final static String DONOT_SHOW_AGAIN = "rater_dont_show_again";

	public AppRater() {
	}

	/**
	 * Counts a launch and shows the rate dialog once enough launches and days
	 * have passed. Returns true if the dialog was shown.
	 */
	public static boolean rateApp(Context context) {

		boolean showDialog = false;

		// This file is separate from the sharer's, so the two prompts keep independent counters.
		SharedPreferences prefs = context.getSharedPreferences(APP_RATER, Context.MODE_PRIVATE);

		boolean donot_show_again = prefs.getBoolean(DONOT_SHOW_AGAIN, false);

		if (donot_show_again == true) {
			return showDialog;

		} else {

			SharedPreferences.Editor editor = prefs.edit();

			// Increment launch counter

			long launch_count = prefs.getLong(LAUNCH_COUNT, 0) + 1;
			editor.putLong(LAUNCH_COUNT, launch_count);

			// Get date of first launch
			Long date_firstLaunch = prefs.getLong(DATE_LAST_LAUNCH_RATER, 0);
			// Zero means no time is stored yet, so the first counted launch stamps the current
			// time.
			if (date_firstLaunch == 0) {
				date_firstLaunch = System.currentTimeMillis();
				editor.putLong(DATE_LAST_LAUNCH_RATER, date_firstLaunch);
			}

			// Wait at least n days before opening
			if (launch_count >= AppController.LAUNCHES_UNTIL_RATE) {
				// Both limits must hold. With start time T, reaching the 25th launch on day 3
				// shows nothing, but the count keeps growing, so the first launch at or after T +
				// 5 days shows the dialog.
				if (System.currentTimeMillis() >= date_firstLaunch
						+ AppController.DAYS_UNTIL_RATE * Time.ONE_DAY) {
					showDialog = true;
					// The dialog's buttons share this editor, so their clicks commit to the same
					// preferences.
					showRateDialog(context, editor);
				}
			}

			// Writes the new count, and any new start time, whether or not the dialog was shown.
			editor.commit();
		}

		return showDialog;
	}

	/**
	 * Builds the dialog in code. Margins and padding below are in pixels, while text sizes are in
	 * scaled pixels.
	 */
	public static void showRateDialog(final Context context,
			final SharedPreferences.Editor editor) {
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);

		LinearLayout mainLayout = new LinearLayout(context);
		mainLayout.setOrientation(LinearLayout.VERTICAL);
		mainLayout.setGravity(Gravity.CENTER);
		mainLayout.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		mainLayout.setBackgroundResource(R.drawable.white_border);

		// -- title text --
		LinearLayout.LayoutParams params_title_tv = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		params_title_tv.setMargins(30, 10, 30, 10);

		TextView title_tv = new TextView(context);
		title_tv.setLayoutParams(params_title_tv);
		title_tv.setGravity(Gravity.CENTER);
		title_tv.setTextSize(18);
		title_tv.setTypeface(null, Typeface.BOLD);
		title_tv.setTextColor(context.getResources().getColor(
				android.R.color.black));
		title_tv.setText("Rate Alnofen");
		mainLayout.addView(title_tv);

		// get the size of the window and calculate the relative size of the
		// dialog
		Display mDisplay = dialog.getWindow().getWindowManager()
				.getDefaultDisplay();
		// The info text is 80% of the display width in pixels; for example, 1080 gives 864.
		int width = mDisplay.getWidth();

		// -- info text --
		LinearLayout.LayoutParams params_info_tv = new LinearLayout.LayoutParams(
				(int) (width * 0.8), LayoutParams.WRAP_CONTENT);

		params_info_tv.setMargins(10, 0, 10, 0);

		TextView info_tv = new TextView(context);
		info_tv.setPadding(10, 20, 10, 20);
		info_tv.setLayoutParams(params_info_tv);
		info_tv.setGravity(Gravity.CENTER);
		info_tv.setTextSize(14);
		info_tv.setLineSpacing(10, 1);
		info_tv.setTextColor(context.getResources().getColor(
				android.R.color.black));
		info_tv.setText("If you enjoy using Alnofen, give it a 5 star rating! It will only take a minute and your feedback will help make this application better for everyone. If you have already rated it, don't forget to click \"NO, thanks\" option. Thanks for your support :)");
		mainLayout.addView(info_tv);

		LinearLayout.LayoutParams params_button = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		params_button.setMargins(20, 0, 20, 15);

		// -- rate button --
		Button b1 = new Button(context);
		b1.setLayoutParams(params_button);
		b1.setText("Rate Alnofen");
		b1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (editor != null) {
					editor.putBoolean(RATE_BUTTON_HAS_CLICKED, true);
					editor.commit();
				}
				rate(context, "launch");
			}
		});
		b1.setBackgroundResource(R.drawable.white_border);
		mainLayout.addView(b1);

		// -- remind button --
		Button b2 = new Button(context);
		b2.setLayoutParams(params_button);
		b2.setText("Remind me later");
		b2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (editor != null) {
					long date_last_launch = System.currentTimeMillis();

					// Restarts both limits: the next prompt needs another 25 launches and 5 days
					// from this click.
					editor.putLong(DATE_LAST_LAUNCH_RATER, date_last_launch);
					editor.putLong(LAUNCH_COUNT, 0);
					editor.commit();
				}

				dialog.dismiss();
			}
		});
		b2.setBackgroundResource(R.drawable.white_border);
		mainLayout.addView(b2);

		// -- dont remind button --
		Button b3 = new Button(context);
		b3.setLayoutParams(params_button);
		b3.setText("No, thanks");
		b3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Permanent opt-out, which rateApp checks first.
				editor.putBoolean(DONOT_SHOW_AGAIN, true);
				editor.commit();

				dialog.dismiss();
			}
		});
		b3.setBackgroundResource(R.drawable.white_border);
		mainLayout.addView(b3);

		dialog.setContentView(mainLayout);
		dialog.show();
	}

	/**
	 * Tries the Play Store app's market URI first; the catch below handles devices where nothing
	 * resolves it.
	 */
	public static void rate(Context context, String action) {
		final Uri marketUri = Uri.parse(AppConstants.APP_URL_MARKET);

		try {
			context.startActivity(new Intent(Intent.ACTION_VIEW, marketUri));
		} catch (ActivityNotFoundException e) { // no store app: the store's web page
			context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppConstants.APP_URL_WEB)));
		}
	}
}
