/*
 * Broadcast receiver for the ChangePass screen. It reacts to two actions: a password that arrived
 * by SMS, and a server error. Any other action is ignored.
 */
package quarodex.wallet.activities;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import quarodex.wallet.R;
import quarodex.wallet.global.AppState;
import quarodex.wallet.global.Utility;

class ChangePassReceiver extends BroadcastReceiver {
    final ChangePass pass;

    ChangePassReceiver(ChangePass changePass) {
        this.pass = changePass;
    }

    public void onReceive(Context ctxt, Intent intent) {
        String action = intent.getAction();

        // The raw SMS password goes into the old-password field. The value passed through
        // Utility.toggleXor is what gets stored in userInfo and saved through AppState.settings.
        if (action.equals("quarodex.wallet.activities.get_sms_pass")) {
            AppState.logger.log("CardChoose", "Оппа, прилетел пароль из смски!", 0);
            this.pass.screenHelper.hideDialog();
            this.pass.passwordOld.setText(intent.getStringExtra("pass"));
            AppState.userInfo.setPassword(Utility.toggleXor(intent.getStringExtra("pass")));
            AppState.settings.saveUser(AppState.userInfo);
        } else if (action.equals("error_answer_server")) {
            pass.screenHelper.hideDialog();
            new AlertDialog.Builder(this.pass).setTitle(R.string.Dialog_Error_Message)
                    .setMessage("Сервер не отвечает. Код ошибки " + intent.getStringExtra("responce_key"))
                    .setPositiveButton(R.string.Btn_Yes, null).show();
        }
    }
}
