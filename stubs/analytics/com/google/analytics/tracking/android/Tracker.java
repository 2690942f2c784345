/*
 * Stand-in for the Google Analytics v3 tracker: send logs the hit and sends nothing.
 */
package com.google.analytics.tracking.android;

import java.util.Map;

public class Tracker {

	private final String trackingId;

	Tracker(String trackingId) {
		this.trackingId = trackingId;
	}

	public void send(Map<String, String> params) {
		System.out.println("analytics " + trackingId + ": " + params);
	}
}
