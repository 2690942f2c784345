/*
 * Stand-in for the Google Analytics v3 hit parameter names that the app uses; the screens that do
 * not use these constants write the same keys as "&t" and "&cd".
 */
package com.google.analytics.tracking.android;

public class Fields {

	public static final String HIT_TYPE = "&t";
	public static final String SCREEN_NAME = "&cd";
}
