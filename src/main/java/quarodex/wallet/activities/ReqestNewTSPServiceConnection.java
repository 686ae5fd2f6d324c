/*
 * Connects ReqestNewTSP to the local service. On connect it stores the service and sets the
 * activity's callback as AppState.connection's listener, so later replies go to that callback. On
 * disconnect it only clears the stored service.
 */
package quarodex.wallet.activities;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import quarodex.wallet.global.AppState;
import quarodex.wallet.services.LocalBinder;

class ReqestNewTSPServiceConnection implements ServiceConnection {
    final ReqestNewTSP activity;

    ReqestNewTSPServiceConnection(ReqestNewTSP reqestNewTSP) {
        activity = reqestNewTSP;
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder binder) {
        activity.boundService = ((LocalBinder) binder).getService();
        AppState.connection.setListener(activity.callback);
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        activity.boundService = null;
    }
}
