/*
 * Stand-in for part of the Google Analytics v2 SDK (com.google.analytics.tracking.android), an
 * analytics service that is not rebuilt here. The SDK names its classes by shortened names; this
 * keeps those names, with only the members the app calls. Nothing is sent: what it is given is
 * written to the log (android.util.Log, tag "GoogleAnalytics").
 * aj is the analytics entry point: a(context) gives the shared instance, a(trackingId) a tracker.
 */
package com.google.analytics.tracking.android;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class aj {

	static final String TAG = "GoogleAnalytics";

	private static aj instance;

	private final Map<String, bf> trackers = new HashMap<String, bf>();

	private aj() {
	}

	/** The shared instance. */
	public static synchronized aj a(Context context) {
		if (instance == null) {
			instance = new aj();
			Log.i(TAG, "analytics started");
		}
		return instance;
	}

	/** The tracker for a tracking id, made on first use. */
	public synchronized bf a(String trackingId) {
		bf tracker = trackers.get(trackingId);
		if (tracker == null) {
			tracker = new bf(trackingId);
			trackers.put(trackingId, tracker);
		}
		return tracker;
	}
}
