package quarodex.wallet.activities;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import quarodex.wallet.services.LocalBinder;
import quarodex.wallet.global.AppState;

/**
 * Once bound, it stores the service, hands it the progress view and subscribes to responses. It
 * then either requests history from the network or, with isWithoutAuth, redraws from local data.
 */
class HistoryServiceConnection implements ServiceConnection {
	final ListHistory activity;

	HistoryServiceConnection(final ListHistory owner) {
		activity = owner;
	}

	@Override
	public void onServiceConnected(final ComponentName className, final IBinder service) {
		activity.connService = ((LocalBinder) service).getService();
		activity.connService.onShowDialog(activity.historyLoader);
		AppState.connection.setListener(activity.dataListener);
		if (!AppState.isWithoutAuth) {
			AppState.connection.loadTransferHistory();
		} else {
			activity.refreshList();
		}
	}

	@Override
	public void onServiceDisconnected(final ComponentName name) {
		activity.connService = null;
	}
}
