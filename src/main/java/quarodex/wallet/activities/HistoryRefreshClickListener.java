/*
 * Resets the history filter, appends every stored history entry to the shown list and redraws it.
 */
package quarodex.wallet.activities;

import android.view.View;

import quarodex.wallet.global.AppState;

class HistoryRefreshClickListener implements View.OnClickListener {
	final ListHistory activity;

	HistoryRefreshClickListener(final ListHistory owner) {
		activity = owner;
	}

	@Override
	public void onClick(final View v) {
		AppState.filterSettings.reset();
		activity.transfers.addAll(AppState.history);
		activity.refreshList();
	}
}
