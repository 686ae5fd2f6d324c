/*
 * Runs on the UI thread when a history load returns a message: it hides the progress dialog and
 * shows that message as a short toast.
 */
package quarodex.wallet.activities;

import android.widget.Toast;

class ToastRunnable implements Runnable {
	final HistoryResponseListener listener;
	final String message;

	ToastRunnable(final HistoryResponseListener owner, final String text) {
		listener = owner;
		message = text;
	}

	@Override
	public void run() {
		listener.activity.historyLoader.hideDialog();
		Toast.makeText(listener.activity, message, Toast.LENGTH_SHORT).show();
	}
}
