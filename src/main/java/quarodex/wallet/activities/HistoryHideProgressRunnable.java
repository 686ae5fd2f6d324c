/*
 * Hides the history progress dialog on the UI thread once a good lookup response arrives.
 */
package quarodex.wallet.activities;

class HistoryHideProgressRunnable implements Runnable {
	final HistoryResponseListener listener;

	HistoryHideProgressRunnable(final HistoryResponseListener owner) {
		listener = owner;
	}

	@Override
	public void run() {
		listener.activity.historyLoader.hideDialog();
	}
}
