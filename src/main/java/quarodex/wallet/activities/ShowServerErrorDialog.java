/*
 * Runnable that hides the ReqestNewTSP loader and shows the server's error text in an error-titled
 * alert whose Yes button only closes it.
 */
package quarodex.wallet.activities;

import android.app.AlertDialog;

import quarodex.wallet.R;

class ShowServerErrorDialog implements Runnable {
    final ReqestNewTSPCallback owner;
    final String message;
    ShowServerErrorDialog(ReqestNewTSPCallback callback, String text) {
        owner = callback;
        message = text;
    }
    @Override
    public void run() {
        owner.activity.loader.hideDialog();
        new AlertDialog.Builder(owner.activity).
                setTitle(R.string.Dialog_Error_Message).setMessage(message).setPositiveButton(R.string.Btn_Yes, null).show();
    }
}
