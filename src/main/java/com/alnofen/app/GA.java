package com.alnofen.app;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;

/**
 * The app's analytics wrapper over Google Analytics.
 */
public class GA {
	private GoogleAnalytics mAnalytics;

	public GA(Context context) {
		mAnalytics = GoogleAnalytics.getInstance(context);
	}
}
