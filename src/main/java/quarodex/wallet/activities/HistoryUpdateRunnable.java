/*
 * After a history response, hides the progress dialog on the UI thread and redraws the list from
 * the loaded data.
 */
package quarodex.wallet.activities;

class HistoryUpdateRunnable implements Runnable {
	final HistoryResponseListener listener;

	HistoryUpdateRunnable(final HistoryResponseListener owner) {
		listener = owner;
	}

	@Override
	public void run() {
		listener.activity.historyLoader.hideDialog();
		listener.activity.refreshList();
	}
}
