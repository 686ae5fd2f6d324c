/*
 * Runs on NewPay's UI thread when PayEventListener reports "error_answer_server". It hides
 * NewPay's progress dialog, then shows an error alert with the given message and one button that
 * only closes it.
 */
package quarodex.wallet.activities;

import android.app.AlertDialog;

import quarodex.wallet.R;

class PayErrorDialogRunnable implements Runnable {
    final PayEventListener owner;
    final String message;

    PayErrorDialogRunnable(final PayEventListener owner, String message)
    {
        this.owner = owner;
        this.message = message;
    }

    @Override
    public void run() {

        owner.owner.activityHelper.hideDialog();

        new AlertDialog.Builder(owner.owner)
        .setTitle(R.string.Dialog_Error_Message)
        .setMessage(message)
        .setPositiveButton(R.string.Btn_Yes, null)
        .show();
    }
}
