/*
 * Binds CreateFavourites to the local service. On connect it stores the service, routes connection
 * events to the activity's serviceCallback, then builds the form, so buildForm runs with
 * connService already set. On disconnect it clears that reference.
 */
package quarodex.wallet.activities;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import quarodex.wallet.global.AppState;
import quarodex.wallet.services.LocalBinder;

class CreateFavServiceConnection implements ServiceConnection {

    final CreateFavourites activity;

    CreateFavServiceConnection(CreateFavourites parent) {
        activity = parent;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        activity.connService = ((LocalBinder) service).getService();
        AppState.connection.setListener(activity.serviceCallback);
        activity.buildForm();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        activity.connService = null;
    }
}
