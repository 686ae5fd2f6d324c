/*
 * Stores the bound service in the Settings activity when the connection is made, and sets it back
 * to null on disconnect so activity code sees null after the service goes away.
 */
package quarodex.wallet.activities;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import quarodex.wallet.services.LocalBinder;

class SettingsServiceConnection implements ServiceConnection {

    final Settings activity;

    SettingsServiceConnection(Settings activity) {
        this.activity = activity;
    }

    @Override
    public void onServiceConnected(ComponentName className, IBinder binder) {
        // Service has started and given us its binder

        activity.boundService = ((LocalBinder)binder).getService();

    }

    @Override
    public void onServiceDisconnected(ComponentName className) {
        activity.boundService = null;
    }

}
