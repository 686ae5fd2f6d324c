/*
 * Static wrapper that forwards screens, events, timings and custom hits to one shared tracker
 * object created by init. Until init has run, the tracker field is null and every send method
 * returns without doing anything, so earlier calls are dropped rather than queued.
 */
package quarodex.wallet;

import android.content.Context;

import com.google.analytics.tracking.android.aj;
import com.google.analytics.tracking.android.bf;
import com.google.analytics.tracking.android.bj;

import quarodex.wallet.global.AppState;

/**
 * Трекер данных Google Analytics.
 */
public final class AnalyticsTracker {
	
	private static bf tracker;
	
	public static void init(Context context) {
		// Replaces any tracker from an earlier call; all send methods read this single static
		// field.
		tracker = aj.a(context).a("UA-00000000-0");
	}
	
	public static void sendCustom(bj hit) {
		if (tracker != null)
			tracker.a(hit);
	}
	
	public static void sendScreen(String screenName) {
		if (tracker != null) {
			// Example: with isWithoutAuth true, "Main" is sent as "DemoMain"; otherwise the name
			// is passed through unchanged.
			if (AppState.isWithoutAuth)
				screenName = "Demo" + screenName;
			tracker.a(screenName);
		}
	}
	
	public static void sendTiming(String category, long interval, String name, String label) {
		if (tracker != null)
			tracker.a(category, interval, name, label);
	}
	
	/**
	 * category is dereferenced only when isWithoutAuth is true, so a null category throws a
	 * NullPointerException in that mode and is passed on otherwise.
	 */
	public static void sendEvent(String category, String action, String label, Long value) {
		// In demo mode only auth events are sent
		if (tracker != null && (AppState.isWithoutAuth == false || category.equals("auth")))
			tracker.a(category, action, label, value);
	}
}
