/*
 * Handles connectivity-change broadcasts: it copies the no-connectivity flag into the monitor's
 * offline field, logs it, and writes its inverse to AppState.isFavorite.
 */
package quarodex.wallet;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import quarodex.wallet.global.AppState;

class ConnectivityReceiver extends BroadcastReceiver {
    final ConnectivityMonitor monitor;

    ConnectivityReceiver(ConnectivityMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A broadcast without the extra counts as connected, because the default is false.
        monitor.offline = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);

        AppState.logger.log("InternetManager", "BroadcastReceiver: noConnectivity = " + monitor.offline, 0);

        AppState.isFavorite = !monitor.offline;
    }
}
