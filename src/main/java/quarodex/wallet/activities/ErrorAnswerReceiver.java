/*
 * Broadcast receiver tied to a NewTransfer screen. For the "error_answer_server" action it hides
 * the auth progress dialog and shows an error alert quoting the intent's "responce_key" extra; it
 * ignores other actions.
 */
package quarodex.wallet.activities;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import quarodex.wallet.R;

class ErrorAnswerReceiver extends BroadcastReceiver {
    final NewTransfer transfer;

    ErrorAnswerReceiver(NewTransfer t) {
        transfer = t;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("error_answer_server")) {
            transfer.authManager.hideDialog();
            // When the extra is absent, getStringExtra returns null, so string concatenation ends
            // the message with the text "null".
            new AlertDialog.Builder(transfer)
                    .setTitle(R.string.Dialog_Error_Message)
                    .setMessage("Сервер не отвечает. Код ошибки " +
                                intent.getStringExtra("responce_key"))
                    .setPositiveButton(R.string.Btn_Yes, null)
                    .show();
        }
    }
}
