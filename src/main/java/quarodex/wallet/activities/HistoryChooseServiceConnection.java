/*
 * Keeps HistoryChoose.service in step with the binding: it is set to the local service on connect
 * and to null after a disconnect, so code reading choose.service must allow for null.
 */
package quarodex.wallet.activities;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import quarodex.wallet.services.LocalBinder;

class HistoryChooseServiceConnection implements ServiceConnection
{
	final HistoryChoose choose;
	
	HistoryChooseServiceConnection(HistoryChoose choose)
	{
		this.choose = choose;
	}
	
	@Override
    public void onServiceConnected(ComponentName name, IBinder service)
    {
		choose.service = ((LocalBinder) service).getService();
    }//onServiceConnected

    @Override
    public void onServiceDisconnected(ComponentName name)
    {
    	choose.service = null;
    }//onServiceDisconnected	
}
