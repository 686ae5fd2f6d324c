/*
 * Runs on the UI thread when the connection reports no internet: it hides the history progress
 * dialog and shows the given text as a short toast.
 */
package quarodex.wallet.activities;

import android.widget.Toast;

class ToastMessageRunnable implements Runnable {
	final HistoryResponseListener listener;
	final String message;

	ToastMessageRunnable(final HistoryResponseListener owner, final String text) {
		listener = owner;
		message = text;
	}

	@Override
	public void run() {
		listener.activity.historyLoader.hideDialog();
		Toast.makeText(listener.activity, message, Toast.LENGTH_SHORT).show();
	}
}
