/*
 * Binds HistoryInfoTest to its local service: once connected it stores the service in
 * info.service, points server replies at info.callback and only then calls showTransfer, so the
 * transfer is shown with the service set; disconnect clears info.service.
 */
package quarodex.wallet.activities;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import quarodex.wallet.global.AppState;
import quarodex.wallet.services.LocalBinder;

class HistoryInfoServiceConnection2 implements ServiceConnection
{
	final HistoryInfoTest info;

	HistoryInfoServiceConnection2(HistoryInfoTest info)
	{
		this.info = info;
	}

	@Override
    public void onServiceConnected(ComponentName name, IBinder service)
    {
		info.service = ((LocalBinder) service).getService();
        AppState.connection.setListener(info.callback);
        info.showTransfer();
    }//onServiceConnected

	@Override
    public void onServiceDisconnected(ComponentName name)
    {
    	info.service = null;
    }//onServiceDisconnected
}
