/*
 * Runnable that shows a fixed confirmation dialog after a password request succeeds.
 */
package quarodex.wallet.activities;

import android.app.AlertDialog;

import quarodex.wallet.R;

class ChangePassGetPasswordDialog implements Runnable {
    final ChangePassCallback callback;

    ChangePassGetPasswordDialog(ChangePassCallback changePassCallback) {
        this.callback = changePassCallback;
    }

    public void run() {
        new AlertDialog.Builder(this.callback.pass).setTitle(R.string.Autoriz_GetPass_OK_Title).setMessage(R.string.Autoriz_GetPass_OK_Message).setPositiveButton(R.string.Btn_Yes, null).show();
    }
}
