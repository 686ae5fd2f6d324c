/*
 * Binds GetPayMethods to its local service. On connect it stores the service, passes the host's
 * dialogHelper to it, makes the host's callback the AppState.connection listener and then calls
 * loadMethods. On disconnect it clears host.service.
 */
package quarodex.wallet.activities;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import quarodex.wallet.global.AppState;
import quarodex.wallet.services.LocalBinder;

class MethodsServiceConnection
implements ServiceConnection {

    final GetPayMethods host;

    MethodsServiceConnection(GetPayMethods host) {
        this.host = host;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        // Assigned first because the next line calls onShowDialog through host.service.
        host.service = ((LocalBinder)binder).getService();
        this.host.service.onShowDialog(this.host.dialogHelper);
        AppState.connection.setListener(this.host.callback);
        this.host.loadMethods();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        host.service = null;
    }
}
