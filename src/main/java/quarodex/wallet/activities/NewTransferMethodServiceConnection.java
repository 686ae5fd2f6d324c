/*
 * Binds NewTransferMethod to the local service. Once connected it stores the service, hands it the
 * activity's dialog helper, routes connection callbacks to dataListener, and then loads the form
 * fields.
 */
package quarodex.wallet.activities;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import quarodex.wallet.global.AppState;
import quarodex.wallet.services.LocalBinder;

class NewTransferMethodServiceConnection implements ServiceConnection {
    final NewTransferMethod activity;

    NewTransferMethodServiceConnection(NewTransferMethod a) {
        activity = a;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        LocalBinder binderTemp = (LocalBinder) service;
        activity.service       = binderTemp.getService();
        activity.service.onShowDialog(activity.activityHelper);
        // Because the listener is registered before loadFields runs, callbacks raised during or
        // after that call go to dataListener.
        AppState.connection.setListener(activity.dataListener);
        activity.loadFields();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // Cleared so that later code finds no service once the binding is lost.
        activity.service = null;
    }
}
