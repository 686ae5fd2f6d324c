/*
 * Puts the service from the bound LocalBinder on the AutorizConfirm activity and clears it on
 * disconnect, so boundService is null after a disconnect and code using it must allow for that.
 */
package quarodex.wallet.activities;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import quarodex.wallet.services.LocalBinder;

class AutorizConfirmServiceConnection implements ServiceConnection {
    final AutorizConfirm activity;

    AutorizConfirmServiceConnection(AutorizConfirm parent) {
        activity = parent;
    }

    public void onServiceConnected(ComponentName name, IBinder service) {
        LocalBinder binder = (LocalBinder) service;
        activity.boundService = binder.getService();
    }

    public void onServiceDisconnected(ComponentName name) {
        activity.boundService = null;
    }
}
