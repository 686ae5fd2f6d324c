/*
 * Error path for NewTransferMethod. On the UI thread it hides activityHelper's progress dialog,
 * then shows an alert whose message is the text NewTransferMethodListener received with
 * "error_answer_server".
 */
package quarodex.wallet.activities;

import android.app.AlertDialog;

import quarodex.wallet.R;

class MethodErrorDialogTask implements Runnable {
    final NewTransferMethodListener listener;
    final String message;

    MethodErrorDialogTask(NewTransferMethodListener l, String text) {
        listener = l;
        message  = text;
    }

    @Override
    public void run() {
        listener.activity.activityHelper.hideDialog();
        new AlertDialog.Builder(listener.activity)
                .setTitle(R.string.Dialog_Error_Message)
                .setMessage(message)
                .setPositiveButton(R.string.Btn_Yes, null)
                .show();
    }
}
