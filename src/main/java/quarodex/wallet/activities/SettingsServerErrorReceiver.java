/*
 * Listens for the server-error broadcast on SettingsOther, hiding its loader and showing an alert
 * with the responce_key extra appended as the error code. Every other action it receives is
 * ignored.
 */
package quarodex.wallet.activities;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import quarodex.wallet.R;

class SettingsServerErrorReceiver extends BroadcastReceiver {

    final SettingsOther activity;

    SettingsServerErrorReceiver(SettingsOther act) {
        activity = act;
    }
    @Override
    public void onReceive(Context context, Intent intent) {
        // The action is expected to be non-null, since equals is called on it directly.
        String result = intent.getAction();
        if(result.equals("error_answer_server")) {
            activity.loader.hideDialog();
            new AlertDialog.Builder(activity)
                    .setTitle(R.string.Dialog_Error_Message)
                    .setMessage("Сервер не отвечает. Код ошибки "+intent.getStringExtra("responce_key"))
                    .setPositiveButton(R.string.Btn_Yes, null)
                    .show();
        }
    }
}
