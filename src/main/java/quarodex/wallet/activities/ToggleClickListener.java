package quarodex.wallet.activities;

import android.view.View;

import quarodex.wallet.global.AppState;
import quarodex.wallet.global.Utility;

/**
 * With isWithoutAuth set, sample transfers replace history instead of a network request. The list
 * view is not redrawn here.
 */
class ToggleClickListener implements View.OnClickListener {
	final ListHistory activity;

	ToggleClickListener(final ListHistory owner) {
		activity = owner;
	}

	@Override
	public void onClick(final View v) {
		if (!AppState.isWithoutAuth) {
			AppState.allowBackground = true;
			AppState.connection.loadTransferHistory();
		} else {
			AppState.history = Utility.getSampleTransfers();
		}
	}
}
