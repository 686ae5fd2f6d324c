/*
 * Runs on the UI thread for a good_by_id response carrying text: it hides the progress dialog and
 * shows a fixed "view unavailable" toast.
 */
package quarodex.wallet.activities;

import android.widget.Toast;

class ToastUnavailableRunnable implements Runnable {
	final HistoryResponseListener listener;

	ToastUnavailableRunnable(final HistoryResponseListener owner) {
		listener = owner;
	}

	@Override
	public void run() {
		listener.activity.historyLoader.hideDialog();
		Toast.makeText(listener.activity, "Просмотр недоступен", Toast.LENGTH_SHORT).show();
	}
}
