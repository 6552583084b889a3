// Stand-in for Google Analytics (com.google.android.gms.analytics.GoogleAnalytics): one instance
// per app that records and sends nothing.
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {
	private static final GoogleAnalytics INSTANCE = new GoogleAnalytics();

	public static GoogleAnalytics getInstance(Context context) {
		return INSTANCE;
	}

	public void setDryRun(boolean dryRun) {
	}
}
