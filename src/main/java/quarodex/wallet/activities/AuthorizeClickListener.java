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
        String strEa = activity.passwordField.getText().toString();
        String strPw = activity.phoneField.getText().toString();

        if (strEa.length() > 0 && strPw.length() > 0) {
            if (strPw.length() == 10 && activity.isValidPhone(strPw)) {
                ((InputMethodManager) activity.getSystemService("input_method")).
                        hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                AppState.skipIntro = false;
                AppState.isArchived = false;
                AppState.cartManager.setPhone(activity.normalizePhone(activity.phoneField.getText().toString()));
                if (AppState.cartManager.getPassword().length() > 0) {
                    AppState.cartManager.setPassEncr(Utility.toggleXor(activity.passwordField.getText().toString()));
                    AppState.cartManager.setPassword("");
                } else {
                    AppState.cartManager.setPassEncr(Utility.toggleXor(activity.passwordField.getText().toString()));
                }

                AppState.logger.log("SendAutorization",
                        "Btn Auth: GlobalData.mUserInfo.getPassEncr() = ***", 1);

                activity.progress.showProgress();
                activity.authStartTime = System.currentTimeMillis();
                FlurryAgent.logEvent("auth", Boolean.valueOf(true));
                AppState.connection.authorize(AppState.cartManager.getPhone(),
                        Utility.xorString(AppState.cartManager.getPassEncr()),
                        AppState.cartManager.getAuthParam());

                if (activity.isNewUser()) {
                    AppState.logger.log("SendAutorization",
                            "Пользователь новый, запросим для него оферту", 1);
                    AppState.connection.requestOffer();
                } else {
                    AppState.logger.log("SendAutorization",
                            "Пользователь не новый, потому пропустим загрузку оферты.", 1);
                    activity.offerState = 1;
                    if (activity.storage.getSavedValue().length() > 0) {
                        AppState.isUpdated = true;
                    }
                }

                if (AppState.cartManager.isRemembered()) {
                    activity.storage.save(AppState.cartManager);
                }

            } else {
                Toast.makeText(activity,
                        "Введен некорректный номер. Введите номер формата 9261234567",
                        0).show();
            }
        } else {
            Toast.makeText(activity, R.string.Autoriz_ErrorFillEdits, 0).show();
        }
    }
}
