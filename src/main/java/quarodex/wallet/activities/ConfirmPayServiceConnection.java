/*
 * Connects ConfirmPay to the bound local service. On connect it stores the service, points
 * AppState.connection at balanceListener and then binds the screen. On disconnect it clears the
 * service.
 */
package quarodex.wallet.activities;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import quarodex.wallet.global.AppState;
import quarodex.wallet.services.LocalBinder;

class ConfirmPayServiceConnection implements ServiceConnection {

    final ConfirmPay activity;

     ConfirmPayServiceConnection(ConfirmPay aMainContext) {
        activity = aMainContext;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        activity.connService = ((LocalBinder) service).getService();
        AppState.connection.setListener(activity.balanceListener);
        // Called only after connService is set, which ConfirmPayClickListener needs for
        // getGoodById.
        activity.bindScreen();
        AppState.logger.log("ConfirmPay", "Сервис запущен!!!!!!!!!",1);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {

        activity.connService = null;
    }
}
