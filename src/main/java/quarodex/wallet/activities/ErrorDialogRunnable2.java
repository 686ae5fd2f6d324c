/*
 * Runs on the UI thread for a server error response: it hides the history progress dialog and
 * shows the server's text in an error alert.
 */
package quarodex.wallet.activities;

import android.app.AlertDialog;

import quarodex.wallet.R;

class ErrorDialogRunnable2 implements Runnable {
	final HistoryResponseListener listener;
	final String message;

	ErrorDialogRunnable2(final HistoryResponseListener owner, final String text) {
		listener = owner;
		message = text;
	}

	@Override
	public void run() {
		listener.activity.historyLoader.hideDialog();
		// The button has no listener, so pressing it only closes the alert.
		new AlertDialog.Builder(listener.activity).setTitle(R.string.Dialog_Error_Message).setMessage(message).setPositiveButton(R.string.Btn_Yes, null)
				.show();
	}
}
