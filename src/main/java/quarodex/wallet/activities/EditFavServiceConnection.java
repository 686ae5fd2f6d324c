/*
 * Binds EditFav to the local service. On connect it stores the service, points connection events
 * at the activity's callback, fills the form, then passes the helper to onShowDialog. Because of
 * this order, populateForm runs with connService already set. On disconnect the reference is
 * cleared.
 */
package quarodex.wallet.activities;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import quarodex.wallet.global.AppState;
import quarodex.wallet.services.LocalBinder;

class EditFavServiceConnection implements ServiceConnection {

    final EditFav activity;

    EditFavServiceConnection(EditFav parent) {
        activity = parent;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        activity.connService = ((LocalBinder) service).getService();
        AppState.connection.setListener(activity.callback);
        activity.populateForm();
        activity.connService.onShowDialog(activity.helper);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        activity.connService = null;
    }
}
