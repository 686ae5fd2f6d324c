/*
 * Binds PayRezult to the local service. On connect it keeps the service, hands it the activity's
 * progress helper and routes AppState.connection replies to the activity's resultListener. On
 * disconnect only the service reference is dropped.
 */
package quarodex.wallet.activities;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import quarodex.wallet.global.AppState;
import quarodex.wallet.services.LocalBinder;

class PayRezultServiceConnection implements ServiceConnection {
    final PayRezult activity;

    PayRezultServiceConnection(PayRezult payRezult) {
        activity = payRezult;
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder binder) {
        activity.connService = ((LocalBinder) binder).getService();
        activity.connService.onShowDialog(activity.helper);
        AppState.connection.setListener(activity.resultListener);
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        activity.connService = null;
    }
}
