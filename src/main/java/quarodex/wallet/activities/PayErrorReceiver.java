/*
 * Broadcast receiver for NewPay that acts only on the "error_answer_server" action. It hides the
 * progress dialog and shows an alert with the error code taken from the "responce_key" extra.
 */
package quarodex.wallet.activities;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import quarodex.wallet.R;

class PayErrorReceiver extends BroadcastReceiver {
    final NewPay owner;

    PayErrorReceiver(final NewPay owner)
    {
        this.owner = owner;
    }

    public void onReceive(Context context, Intent intent) {

        // The intent must carry an action for equals to be called on it; any other action is
        // ignored.
        if (intent.getAction().equals("error_answer_server")) {

            owner.activityHelper.hideDialog();

            // The code is joined into the text by string concatenation, so a missing extra shows
            // as "null".
            new AlertDialog.Builder(owner)
                    .setTitle(R.string.Dialog_Error_Message)
                    .setMessage("Сервер не отвечает. Код ошибки " + intent.getStringExtra("responce_key"))
                    .setPositiveButton(R.string.Btn_Yes, null)
                    .show();

        }
    }

};
