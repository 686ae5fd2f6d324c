/*
 * Binds GetPay to its local service. On connect it stores the service, makes the host's callback
 * the AppState.connection listener and looks up the good for AppState.goodId. When a good is
 * found, it fills the phone, builds the pay form and clears firstEnter. On disconnect it clears
 * host.service.
 */
package quarodex.wallet.activities;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import quarodex.wallet.global.AppState;
import quarodex.wallet.services.LocalBinder;

class PayServiceConnection
implements ServiceConnection {

    final GetPay host;

    PayServiceConnection(GetPay host) {
        this.host = host;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        host.service = ((LocalBinder)binder).getService();
        AppState.connection.setListener(this.host.callback);
        AppState.logger.log("GetPay", new StringBuilder().append("GoodID = ").append(AppState.goodId).toString(), 0);
        // The good is looked up by AppState.goodId. If nothing is found, the form is not built
        // and firstEnter keeps its value.
        this.host.good = this.host.service.getGoodById(AppState.goodId);
        if (this.host.good != null) {
            AppState.logger.log("GetPay", "mGood != null !!!!!!!!!!!!!", 1);
            // Runs only once host.good is known to be non-null, and fillPhone comes before
            // buildPayForm.
            this.host.fillPhone();
            this.host.buildPayForm();
            this.host.firstEnter = false;
            AppState.logger.log("GetPay", new StringBuilder().append("onServiceConnected : isFirstEnter = ").append(this.host.firstEnter).toString(), 1);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // host.service stays null from here until the next connect.
        host.service = null;
    }
}
