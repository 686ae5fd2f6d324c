/*
 * Positive-button handler of the password-change dialog. It requests a new password for the typed
 * phone number, or shows a toast asking for the number when the field is empty.
 */
package quarodex.wallet.activities;

import android.content.DialogInterface;
import android.widget.Toast;

import quarodex.wallet.R;
import quarodex.wallet.global.AppState;

class GetPassClickListener implements DialogInterface.OnClickListener {

    final AuthResultListener listener;

    GetPassClickListener(AuthResultListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface arg0, int arg1) {
        if (listener.activity.phoneField.getText().toString().length() > 0) {
            // The loader is posted to the UI thread first, then the number is sent after passing
            // through withCountryCode.
            listener.activity.runOnUiThread(new DismissProgressTask(this));
            String login = listener.activity.phoneField.getText().toString();
            AppState.connection.requestPasswordGet(listener.activity.withCountryCode(login));
            // The dialog is dismissed only after a request has been sent.
            arg0.dismiss();
        } else {
            Toast toast = Toast.makeText(listener.activity, R.string.Error_Autoriz_FillMSISDN, Toast.LENGTH_SHORT);
            toast.show();
        }
    }

}
