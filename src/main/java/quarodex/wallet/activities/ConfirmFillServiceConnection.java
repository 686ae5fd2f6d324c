package quarodex.wallet.activities;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import quarodex.wallet.global.AppState;
import quarodex.wallet.services.LocalBinder;

 class ConfirmFillServiceConnection implements ServiceConnection {
    final ConfirmFill innerObject;

    ConfirmFillServiceConnection(ConfirmFill cf) {
        this.innerObject = cf;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        innerObject.service = ((LocalBinder) service).getService();
        // Redone on every connect, so results of later requests reach this activity's callback.
        AppState.connection.setListener(innerObject.dataCallback);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        innerObject.service = null;
    }
}
