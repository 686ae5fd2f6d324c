/*
 * Service connection for ChangePass. On connect it stores the bound service, hands the screen's
 * progress helper to it and routes connection answers to the screen's callback. On disconnect it
 * clears the service reference.
 */
package quarodex.wallet.activities;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import quarodex.wallet.global.AppState;
import quarodex.wallet.services.LocalBinder;

class ChangePassServiceConnection implements ServiceConnection {
    final ChangePass pass;

    ChangePassServiceConnection(ChangePass changePass) {
        this.pass = changePass;
    }

    public void onServiceConnected(ComponentName className, IBinder service) {
        this.pass.service = ((LocalBinder) service).getService();
        this.pass.service.onShowDialog(this.pass.screenHelper);
        // The listener is set only after binding, so answers reach ChangePassCallback only once
        // the service is connected.
        AppState.connection.setListener(this.pass.callback);
    }

    public void onServiceDisconnected(ComponentName arg0) {
        this.pass.service = null;
    }
}
