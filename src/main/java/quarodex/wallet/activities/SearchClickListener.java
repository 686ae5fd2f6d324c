/*
 * Opens the history filter screen after logging an "init_search" event to both AnalyticsTracker
 * and Flurry.
 */
package quarodex.wallet.activities;

import android.view.View;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

import quarodex.wallet.AnalyticsTracker;
import quarodex.wallet.global.AppState;

class SearchClickListener implements View.OnClickListener {
	final ListHistory activity;

	SearchClickListener(final ListHistory owner) {
		activity = owner;
	}

	@Override
	public void onClick(final View v) {
		// A search has no good or amount, so the label is empty and the value zero.
		AnalyticsTracker.sendEvent("history", "init_search", "", Long.valueOf(0));
		final Map<String, String> aEventParameters = new HashMap<String, String>();
		aEventParameters.put("Action", "init_search");
		FlurryAgent.logEvent("history", aEventParameters);
		AppState.activityLauncher.openActivity(activity, FilterHistory.class);
	}
}
