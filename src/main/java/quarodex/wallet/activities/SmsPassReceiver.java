/*
 * Broadcast receiver that fills in a password delivered by SMS and, when remember-me is on, saves
 * the credentials and logs in straight away. It acts only on the get_sms_pass action: it hides the
 * loader, puts the "pass" extra into the password field and enables Enter. With both fields
 * filled, it stores the login and the encrypted password, then sends the auth request. It then
 * either requests the offer text or presets the activity's state counter so that the auth reply
 * alone completes the login.
 */
package quarodex.wallet.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import quarodex.wallet.global.AppState;
import quarodex.wallet.global.Utility;

class SmsPassReceiver extends BroadcastReceiver {

    final SendAutorization activity;

    SmsPassReceiver(SendAutorization activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context arg0, Intent intent) {
        if (intent.getAction().equals("quarodex.wallet.activities.get_sms_pass")) {
            AppState.logger.log("SendAutorization", "Оппа, прилетел пароль из смски!", 1);
            activity.loader.hideDialog();
            activity.passwordField.setText(intent.getStringExtra("pass"));
            activity.enterButton.setEnabled(true);

            AppState.logger.log("SendAutorization", "GlobalData.mUserInfo.isSaveMe() = "+String.valueOf(AppState.userInfo.isSaveMe()), 1);
            AppState.logger.log("SendAutorization", "mNumberView.getText().toString().length() = "+String.valueOf(activity.phoneField.getText().toString().length()), 1);
            AppState.logger.log("SendAutorization", "mPasswordView.getText().toString().length() = "+String.valueOf(activity.passwordField.getText().toString().length()), 1);
            // With "save me" on and both fields filled, store the credentials and log in right away
            if (AppState.userInfo.isSaveMe() && activity.phoneField.getText().toString().length() > 0
                    && activity.passwordField.getText().toString().length() > 0)
            {
                AppState.logger.log("SendAutorization", "Пароль и логин есть, осталось все сохранить и авторизоваться..................................", 1);
                // The stored login is the number with "7" in front, the same form
                // AuthResultListener uses when creating the account.
                AppState.userInfo.setLogin("7"+activity.phoneField.getText().toString());
                // Only the toggled form of the password is kept in user info; the plain value for
                // the request is read again from the field.
                AppState.userInfo.setEncryptedPassword(Utility.toggleXor(activity.passwordField.getText().toString()));
                activity.settingsStore.saveUser(AppState.userInfo);

                activity.loader.showDialog();
                String login = activity.phoneField.getText().toString();
                AppState.connection.requestAuth(activity.withCountryCode(login), activity.passwordField.getText().toString(), AppState.userInfo.getClientVersion());
                // As on Enter: the offer for a number that has not accepted it, else the auth reply alone leads on
                if (activity.needsAuth()) {
                    AppState.connection.requestOfferText();
                } else {
                    // Setting state to 1 instead of incrementing replaces any earlier count; the
                    // auth reply then moves it from 1 to 2 and navigateNext runs.
                    activity.state = 1;
                }
            }
        }

    }

}
