/*
 * Runnable that shows an error dialog with the given message after a failed password change.
 */
package quarodex.wallet.activities;

import android.app.AlertDialog;

import quarodex.wallet.R;

class ChangePassChangeErrorDialog implements Runnable {
    final ChangePassCallback callback;
    final String message;

    ChangePassChangeErrorDialog(ChangePassCallback changePassCallback, String str) {
        this.callback = changePassCallback;
        this.message = str;
    }

    public void run() {
        new AlertDialog.Builder(this.callback.pass).setTitle(R.string.Dialog_Error_Message).setMessage(this.message).setPositiveButton(R.string.Btn_Yes, null).show();
    }
}
