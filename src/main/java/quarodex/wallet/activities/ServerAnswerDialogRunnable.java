/*
 * Hides the SettingsOther loader and shows the result text in an error-titled alert.
 * SettingsOtherListener uses it for every action key that it does not match by name.
 */
package quarodex.wallet.activities;

import android.app.AlertDialog;

import quarodex.wallet.R;

class ServerAnswerDialogRunnable implements Runnable {
    final SettingsOtherListener listener;
    final String message;

    ServerAnswerDialogRunnable(SettingsOtherListener act, String msg) {
        listener = act;
        message = msg;
    }

    @Override
    public void run() {
        listener.activity.loader.hideDialog();
        new AlertDialog.Builder(listener.activity)
                .setTitle(R.string.Dialog_Error_Message)
                .setMessage(message)
                .setPositiveButton(R.string.Btn_Yes, null)
                .show();
    }
}
