/*
 * NewTransferListener posts this Runnable for "error_answer_server". It closes the auth progress
 * dialog, then shows an error alert with the server-supplied text and a single button that
 * dismisses it.
 */
package quarodex.wallet.activities;

import android.app.AlertDialog;

import quarodex.wallet.R;

class ErrorDialogTask implements Runnable {
    final NewTransferListener listener;
    final String message;

    ErrorDialogTask(NewTransferListener l, String text) {
        listener = l;
        message  = text;
    }

    @Override
    public void run() {
        listener.transfer.authManager.hideDialog();
        new AlertDialog.Builder(listener.transfer)
                .setTitle(R.string.Dialog_Error_Message)
                .setMessage(message)
                .setPositiveButton(R.string.Btn_Yes, null)
                .show();
    }
}
