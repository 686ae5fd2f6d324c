/*
 * Refreshes preferences data on the UI thread after CommonResponseListener receives a favorites
 * list or transfer history response.
 */
package quarodex.wallet.activities;

import quarodex.wallet.global.AppState;

class CommonRefreshListRunnable implements Runnable {
    final CommonResponseListener parent;

    CommonRefreshListRunnable(CommonResponseListener parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        AppState.preferences.refreshData();
    }
}
