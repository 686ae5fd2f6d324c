/*
 * Starts a new transfer: it empties AppState.cacheMap, sends an init event to both
 * AnalyticsTracker and Flurry, then opens NewTransfer from the Common activity.
 */
package quarodex.wallet.activities;

import android.view.View;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

import quarodex.wallet.AnalyticsTracker;
import quarodex.wallet.global.AppState;

class TransferInitClickListener implements View.OnClickListener {
    final Common activity;

    TransferInitClickListener(Common parent) {
        activity = parent;
    }

    @Override
    public void onClick(View v) {
        // Clearing happens before the new screen opens, so it starts with no entries left in the
        // cache.
        AppState.cacheMap.clear();
        AnalyticsTracker.sendEvent("transfer", "init", "", 0L);
        Map<String, String> params = new HashMap<>();
        params.put("Action", "init");
        FlurryAgent.logEvent("transfer", params);
        AppState.activityLauncher.openActivity(activity, NewTransfer.class);
    }
}
