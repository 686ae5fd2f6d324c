/*
 * Logs a Flurry event, then opens the ListTransfer screen from the Common activity through the
 * shared activity launcher.
 */
package quarodex.wallet.activities;

import android.view.View;

import com.flurry.android.FlurryAgent;

import quarodex.wallet.global.AppState;

class ListTransferClickListener implements View.OnClickListener {
    final Common activity;

    ListTransferClickListener(Common parent) {
        activity = parent;
    }

    @Override
    public void onClick(View v) {
        FlurryAgent.logEvent("Go To ListTransfer");
        AppState.activityLauncher.openActivity(activity, ListTransfer.class);
    }
}
