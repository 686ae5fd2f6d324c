/*
 * Handles the sign-in button on SendAutorization. It checks the two input fields, then stores the
 * login and the toggled password in the shared AppState.userInfo. It shows the loader and sends an
 * auth request through AppState.connection. Depending on activity.needsAuth(), it then either asks
 * for the offer text or sets the activity state to 1 and skips it. Invalid input only shows a
 * toast and leaves shared state untouched.
 */
package quarodex.wallet.activities;

import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;

import quarodex.wallet.R;
import quarodex.wallet.global.AppState;
import quarodex.wallet.global.Utility;

class AuthorizeClickListener implements View.OnClickListener {
    final SendAutorization activity;

    AuthorizeClickListener(SendAutorization sendAutorization) {
        activity = sendAutorization;
    }

    @Override
    public void onClick(View view) {
        // strEa holds the password field text and strPw the phone field text; both must be
        // non-empty before the phone format is checked.
        String strEa = activity.passwordField.getText().toString();
        String strPw = activity.phoneField.getText().toString();

        if (strEa.length() > 0 && strPw.length() > 0) {
            // The phone must be exactly ten characters and start with nine: "9261234567" passes,
            // while "89261234567" (eleven characters) gets the format toast.
            if (strPw.length() == 10 && activity.startsWithNine(strPw)) {
                ((InputMethodManager) activity.getSystemService("input_method")).
                        hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                // Both flags are reset before any request goes out.
                AppState.isWithoutAuth = false;
                AppState.isArchived = false;
                // The stored login is the phone with the country code added by the activity, and
                // this same login is what requestAuth sends below.
                AppState.userInfo.setLogin(activity.withCountryCode(activity.phoneField.getText().toString()));
                // Both branches store the toggled password; when a plain password was held, it is
                // also blanked so only the toggled form remains in userInfo.
                if (AppState.userInfo.getPassword().length() > 0) {
                    AppState.userInfo.setEncryptedPassword(Utility.toggleXor(activity.passwordField.getText().toString()));
                    AppState.userInfo.setPassword("");
                } else {
                    AppState.userInfo.setEncryptedPassword(Utility.toggleXor(activity.passwordField.getText().toString()));
                }

                AppState.logger.log("SendAutorization",
                        "Btn Auth: GlobalData.mUserInfo.getPassEncr() = ***", 1);

                activity.loader.showDialog();
                // Records on the activity the moment the request was sent.
                activity.lastTick = System.currentTimeMillis();
                FlurryAgent.logEvent("auth", Boolean.valueOf(true));
                // The stored password goes through Utility.xorString before sending, along with
                // the client version from userInfo.
                AppState.connection.requestAuth(AppState.userInfo.getLogin(),
                        Utility.xorString(AppState.userInfo.getEncryptedPassword()),
                        AppState.userInfo.getClientVersion());

                // New users get the offer text fetched; otherwise state 1 is set, and an offer
                // text already held in settingsStore sets AppState.isUpdated.
                if (activity.needsAuth()) {
                    AppState.logger.log("SendAutorization",
                            "Пользователь новый, запросим для него оферту", 1);
                    AppState.connection.requestOfferText();
                } else {
                    AppState.logger.log("SendAutorization",
                            "Пользователь не новый, потому пропустим загрузку оферты.", 1);
                    activity.state = 1;
                    if (activity.settingsStore.getOfertaText().length() > 0) {
                        AppState.isUpdated = true;
                    }
                }

                // Saving comes after the request is sent, so the stored user holds the new login
                // and password.
                if (AppState.userInfo.isSaveMe()) {
                    activity.settingsStore.saveUser(AppState.userInfo);
                }

            } else {
                Toast.makeText(activity,
                        "Введен некорректный номер. Введите номер формата 9261234567",
                        0).show();
            }
        } else {
            // Either field empty gives this toast, and the phone format check is never reached.
            Toast.makeText(activity, R.string.Autoriz_ErrorFillEdits, Toast.LENGTH_SHORT).show();
        }
    }
}
