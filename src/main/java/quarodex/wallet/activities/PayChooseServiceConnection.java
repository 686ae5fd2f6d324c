/*
 * Keeps PayChoose's service reference in step with the binding. It is set from the LocalBinder
 * when the service connects and reset to null when the connection is lost, so code that uses it
 * must handle null.
 */
package quarodex.wallet.activities;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import quarodex.wallet.services.LocalBinder;

class PayChooseServiceConnection implements ServiceConnection {
    final PayChoose choose;

    PayChooseServiceConnection(PayChoose c) {
        choose = c;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        LocalBinder binderTemp = (LocalBinder) service;
        choose.service = binderTemp.getService();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        choose.service = null;
    }
}
