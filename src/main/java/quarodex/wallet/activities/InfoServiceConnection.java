/*
 * Sets Info.service from the LocalBinder when the binding connects and clears it on disconnect, so
 * any code reading it must allow for null.
 */
package quarodex.wallet.activities;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import quarodex.wallet.services.LocalBinder;

/**
 * Only keeps the service reference for the Info screen.
 */
class InfoServiceConnection implements ServiceConnection {

	final Info activity;

	InfoServiceConnection(Info activity) {
		this.activity = activity;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder binder) {
		activity.service = ((LocalBinder) binder).getService();
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		activity.service = null;
	}
}
