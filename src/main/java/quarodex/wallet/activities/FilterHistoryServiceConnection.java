/*
 * Service connection for FilterHistory that only stores the bound local service in
 * activity.service on connect and sets it to null on disconnect. Unlike the other connections
 * here, it sets no response listener.
 */
package quarodex.wallet.activities;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import quarodex.wallet.services.LocalBinder;

class FilterHistoryServiceConnection implements ServiceConnection
{
    final FilterHistory activity;

    FilterHistoryServiceConnection(FilterHistory activity)
    {
        this.activity = activity;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder)
    {
        activity.service = ((LocalBinder) binder).getService();
    }

    @Override
    public void onServiceDisconnected(ComponentName name)
    {
        activity.service = null;
    }
}
