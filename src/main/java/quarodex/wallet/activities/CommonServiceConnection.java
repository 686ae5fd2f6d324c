/*
 * On connect it stores the bound service on Common, routes connection responses to dataCallback,
 * sets pausedFlag and starts a full load. On disconnect it clears the service and the bound flag.
 */
package quarodex.wallet.activities;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import quarodex.wallet.global.AppState;
import quarodex.wallet.services.LocalBinder;

class CommonServiceConnection implements ServiceConnection {
    final Common activity;

    CommonServiceConnection(Common parent) {
        activity = parent;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        LocalBinder binder = (LocalBinder) service;
        activity.service = binder.getService();
        activity.serviceBound = true;

        // The listener must be set before loadAll so its responses reach dataCallback.
        AppState.connection.setListener(activity.dataCallback);

        // With pausedFlag set, CommonResponseListener raises its suppression flags and posts
        // delayed tasks for failures of this load.
        activity.pausedFlag = true;
        AppState.connection.loadAll();
        // Account sync is skipped in isWithoutAuth mode.
        if (!AppState.isWithoutAuth)
            AppState.updateManager.startRegularUpdates();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        activity.service = null;
        activity.serviceBound = false;
    }
}
