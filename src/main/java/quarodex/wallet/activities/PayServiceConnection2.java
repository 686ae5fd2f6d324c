/*
 * Binds NewPay to its local service. On connect, it stores the service, sets AppState.connection's
 * listener to NewPay's dataListener and loads the catalog. On disconnect, it sets the service
 * reference to null.
 */
package quarodex.wallet.activities;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import quarodex.wallet.services.LocalBinder;
import quarodex.wallet.global.AppState;

class PayServiceConnection2 implements ServiceConnection {
    final NewPay owner;

    PayServiceConnection2(final NewPay owner)
    {
        this.owner = owner;
    }

    @Override
    public void onServiceConnected(ComponentName className, IBinder binder) {

        owner.service = ((LocalBinder) binder).getService();

        // The listener is set before loadCatalog runs.
        AppState.connection.setListener(owner.dataListener);

        owner.loadCatalog();

    }

    @Override
    public void onServiceDisconnected(ComponentName arg0) {
        // service stays null until the next connect, so code on NewPay that uses it must expect
        // null.
        owner.service = null;
    }
};
