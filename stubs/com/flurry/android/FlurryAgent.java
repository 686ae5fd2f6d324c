/*
 * Stand-in for the Flurry analytics SDK (com.flurry.android.FlurryAgent), an analytics service
 * that is not rebuilt here. It has only the members the app calls; each call writes what it is
 * given to the log (android.util.Log, tag "FlurryAgent") and sends nothing anywhere.
 */
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public final class FlurryAgent {

	private static final String TAG = "FlurryAgent";

	private FlurryAgent() {
	}

	public static void onStartSession(Context context, String apiKey) {
		Log.i(TAG, "onStartSession " + (context == null ? null : context.getClass().getSimpleName()) + " key=" + apiKey);
	}

	public static void onEndSession(Context context) {
		Log.i(TAG, "onEndSession " + (context == null ? null : context.getClass().getSimpleName()));
	}

	public static void logEvent(String eventId) {
		Log.i(TAG, "logEvent " + eventId);
	}

	public static void logEvent(String eventId, boolean timed) {
		Log.i(TAG, "logEvent " + eventId + " timed=" + timed);
	}

	public static void logEvent(String eventId, Map<String, String> parameters) {
		Log.i(TAG, "logEvent " + eventId + " " + parameters);
	}

	public static void endTimedEvent(String eventId, Map<String, String> parameters) {
		Log.i(TAG, "endTimedEvent " + eventId + " " + parameters);
	}
}
