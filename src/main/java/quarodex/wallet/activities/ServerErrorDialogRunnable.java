/*
 * Shows the server's error message in an alert whose single Yes button only closes it;
 * CommonResponseListener runs it on the UI thread for error_answer_server responses.
 */
package quarodex.wallet.activities;

import android.app.AlertDialog;

import quarodex.wallet.R;

class ServerErrorDialogRunnable implements Runnable {
    final CommonResponseListener parent;
    final String message;

    ServerErrorDialogRunnable(CommonResponseListener parent, String message) {
        this.parent = parent;
        this.message = message;
    }

    @Override
    public void run() {
        new AlertDialog.Builder(parent.activity)
                .setTitle(R.string.Dialog_Error_Message)
                .setMessage(message)
                .setPositiveButton(R.string.Btn_Yes, null)
                .show();
    }
}
