/*
 * Hides the SettingsOther loader, then shows the server's error message in an alert whose only
 * button dismisses it. SettingsOtherListener posts it for error_answer_server actions.
 */
package quarodex.wallet.activities;

import android.app.AlertDialog;

import quarodex.wallet.R;

class ErrorMessageDialogRunnable implements Runnable {
    final SettingsOtherListener listener;
    final String message;

    ErrorMessageDialogRunnable(SettingsOtherListener act, String msg) {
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
