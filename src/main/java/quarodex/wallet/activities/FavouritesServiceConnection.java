/*
 * Binds ListFavourites to its local service: on connect it stores the service in
 * activity.boundService, routes server replies to favouriteListener and reloads the favourites; on
 * disconnect it clears boundService, which both item listeners read.
 */
package quarodex.wallet.activities;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import quarodex.wallet.services.LocalBinder;
import quarodex.wallet.global.AppState;

class FavouritesServiceConnection implements ServiceConnection {
	final ListFavourites activity;

	FavouritesServiceConnection(final ListFavourites owner) {
		activity = owner;
	}

	@Override
	public void onServiceConnected(final ComponentName name, final IBinder service) {
		activity.boundService = ((LocalBinder) service).getService();
		AppState.connection.setListener(activity.favouriteListener);
		activity.onFavouritesChanged();
	}

	@Override
	public void onServiceDisconnected(final ComponentName name) {
		activity.boundService = null;
	}
}
