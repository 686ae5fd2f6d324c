/*
 * Updates the balance view, then refreshes preferences data, both on the thread that runs it.
 */
package quarodex.wallet.activities;

import quarodex.wallet.global.AppState;

class CommonRefreshRunnable implements Runnable {
    final Common activity;

    CommonRefreshRunnable(Common parent) {
        activity = parent;
    }

    @Override
    public void run() {
        activity.updateBalanceView();
        AppState.preferences.refreshData();
    }
}
