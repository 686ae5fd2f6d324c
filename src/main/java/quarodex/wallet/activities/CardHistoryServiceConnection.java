/*
 * Keeps CardHistory.service pointing at the bound local service while the connection lasts and
 * sets it to null when the connection drops, so code using the field must expect null.
 */
package quarodex.wallet.activities;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import quarodex.wallet.services.LocalBinder;

class CardHistoryServiceConnection implements ServiceConnection {

	final CardHistory history;
	
	CardHistoryServiceConnection(final CardHistory history) {
		this.history = history;
	}
	
	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		history.service = ((LocalBinder)service).getService();
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		history.service = null;
	}
}
