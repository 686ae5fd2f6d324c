/*
 * Stand-in for part of the Google Analytics v2 SDK (com.google.analytics.tracking.android), an
 * analytics service that is not rebuilt here. The SDK names its classes by shortened names; this
 * keeps those names, with only the members the app calls. Nothing is sent: what it is given is
 * written to the log (android.util.Log, tag "GoogleAnalytics").
 * bf is a tracker: it sends screen views, events, timings and transactions (bj).
 */
package com.google.analytics.tracking.android;

import android.util.Log;

public class bf {

	private final String trackingId;

	bf(String trackingId) {
		this.trackingId = trackingId;
	}

	/** Sends a screen view. */
	public void a(String screenName) {
		Log.i(aj.TAG, trackingId + " view " + screenName);
	}

	/** Sends an event. */
	public void a(String category, String action, String label, Long value) {
		Log.i(aj.TAG, trackingId + " event " + category + "/" + action + "/" + label + "/" + value);
	}

	/** Sends a timing. */
	public void a(String category, long intervalMillis, String name, String label) {
		Log.i(aj.TAG, trackingId + " timing " + category + "/" + intervalMillis + "/" + name + "/" + label);
	}

	/** Sends a transaction with its items. */
	public void a(bj transaction) {
		Log.i(aj.TAG, trackingId + " transaction " + transaction);
	}
}
