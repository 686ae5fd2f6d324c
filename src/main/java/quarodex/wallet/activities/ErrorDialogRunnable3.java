/*
 * Shows an error alert with the given message on the TransferResponseListener's activity. Because
 * it builds a dialog, it has to run on the UI thread, and its single button only closes the alert.
 */
package quarodex.wallet.activities;

import android.app.AlertDialog;

import quarodex.wallet.R;

class ErrorDialogRunnable3 implements Runnable {
    final TransferResponseListener owner;
    final String message;

    ErrorDialogRunnable3(final TransferResponseListener owner, String message)
    {
        this.owner = owner;
        this.message = message;
    }

    @Override
    public void run() {
        new AlertDialog.Builder(owner.activity)
                .setTitle(R.string.Dialog_Error_Message)
                .setMessage(message)
                .setPositiveButton(R.string.Btn_Yes, null)
                .show();
    }
}
