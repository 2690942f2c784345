/*
 * Stand-in for the Google Analytics v3 SDK, which no package registry here serves. It holds only
 * the members the app calls; hits go to the log and nowhere else.
 */
package com.google.analytics.tracking.android;

import android.content.Context;

public class GoogleAnalytics {

	private static GoogleAnalytics instance;

	public static synchronized GoogleAnalytics getInstance(Context context) {
		if (instance == null) {
			instance = new GoogleAnalytics();
		}
		return instance;
	}

	public Tracker getTracker(String trackingId) {
		// A new tracker on every call, unlike the SDK, which keeps one per tracking id.
		return new Tracker(trackingId);
	}
}
