/*
 * On binding, stores the service in CardsEdit, routes connection events to the activity's
 * callback, and requests card linking unless the user is paying with a card or is blocked.
 */
package quarodex.wallet.activities;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import quarodex.wallet.global.AppState;
import quarodex.wallet.services.LocalBinder;

class CardsEditServiceConnection implements ServiceConnection {
	
	final CardsEdit owner;
	
	CardsEditServiceConnection(final CardsEdit owner) {
		this.owner = owner;
	}
	
	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		owner.service = ((LocalBinder)service).getService();
		// The listener is set before the link request is sent.
		AppState.connection.setListener(owner.callback);
		
		if (!AppState.isPayWithCard && !AppState.isBlocked) {
			AppState.connection.requestLinkCard();
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		owner.service = null;
	}
}
