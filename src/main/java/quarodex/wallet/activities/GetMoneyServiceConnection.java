/*
 * Stores the bound service on ChooseGetMoney when the connection is made and passes it the
 * activity's activityBinder through onShowDialog; on disconnect only the service reference is
 * cleared.
 */
package quarodex.wallet.activities;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import quarodex.wallet.services.LocalBinder;

class GetMoneyServiceConnection implements ServiceConnection {
    final ChooseGetMoney activity;

    GetMoneyServiceConnection(ChooseGetMoney parent) {
        activity = parent;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        LocalBinder binder = (LocalBinder) service;
        activity.service = binder.getService();
        activity.service.onShowDialog(activity.activityBinder);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        activity.service = null;
    }
}
