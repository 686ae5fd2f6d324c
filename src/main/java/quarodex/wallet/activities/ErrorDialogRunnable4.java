/*
 * Shows an error-titled alert on the transfer screen with the message TransferInfoListener passes
 * for server error answers; its single button only dismisses it, since no listener is attached.
 */
package quarodex.wallet.activities;

import android.app.AlertDialog;

import quarodex.wallet.R;

class ErrorDialogRunnable4 implements Runnable {
    final TransferInfoListener listener;
    final String message;

    ErrorDialogRunnable4(TransferInfoListener act, String msg) {
        listener = act;
        message = msg;
    }

    @Override
    public void run() {
        new AlertDialog.Builder(listener.activity)
                .setTitle(R.string.Dialog_Error_Message)
                .setMessage(message)
                .setPositiveButton(R.string.Btn_Yes, null)
                .show();
    }
}
