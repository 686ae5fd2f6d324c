/*
 * Click handler on the SendAutorization screen that asks the server for a password for the typed
 * phone number. It shows a toast instead when the field is empty.
 */
package quarodex.wallet.activities;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import quarodex.wallet.R;
import quarodex.wallet.global.AppState;

class LoginClickListener implements View.OnClickListener {

    final SendAutorization activity;

    LoginClickListener(SendAutorization activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Only emptiness is checked here, so any non-empty number is sent as typed after
        // withCountryCode.
        if (activity.phoneField.getText().toString().length() > 0) {
            InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // The soft keyboard is hidden using the window token of the view that currently has
            // focus.
            imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

            // The loader stays up until a result handler in AuthResultListener or SmsPassReceiver
            // hides it.
            activity.loader.showDialog();

            // Ask the server to send a password for the entered number
            AppState.connection.requestPasswordGet(activity.withCountryCode(activity.phoneField.getText().toString()));

        } else {
            Toast toast = Toast.makeText(activity, R.string.Error_Autoriz_FillMSISDN, Toast.LENGTH_SHORT);
            toast.show();
        }
    }

}
