/*
 * Click handler that validates the new password on the ChangePass screen and sends the change
 * request. In demo mode (isWithoutAuth) it only shows the demo dialog.
 */
package quarodex.wallet.activities;

import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import quarodex.wallet.global.AppState;
import quarodex.wallet.global.Utility;

class ChangePassConfirmListener implements View.OnClickListener {
    final ChangePass pass;

    ChangePassConfirmListener(ChangePass changePass) {
        this.pass = changePass;
    }

    public void onClick(View v) {
        if (!AppState.isWithoutAuth) {
            // The checks run in order: the two entries must match, then the length must be at
            // least 6. For example, "abc12" typed twice is rejected by the length check. Only
            // after both checks pass is the request sent.
            if (this.pass.password1.getText().toString().equals(this.pass.password2.getText().toString())) {
                if (this.pass.password1.getText().toString().length() >= 6) {
                    InputMethodManager manager = (InputMethodManager) this.pass.getSystemService("input_method");
                    // The flag 2 is InputMethodManager.HIDE_NOT_ALWAYS. The keyboard is hidden so
                    // the progress dialog is not covered.
                    manager.hideSoftInputFromWindow(this.pass.getCurrentFocus().getWindowToken(), 2);
                    this.pass.screenHelper.showDialog();
                    // The old password and the new one are sent. The answer comes back through
                    // ChangePassCallback.
                    AppState.connection.requestChangePassword(this.pass.passwordOld.getText().toString(), this.pass.password1.getText().toString());
                } else {
                    Toast.makeText(this.pass, "Длина пароля должна быть не менее шести символов.", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(this.pass, "Пароли не совпали. Попробуйте снова.", Toast.LENGTH_SHORT).show();
            }
        } else {
            Utility.showDemoDialog(pass);
        }
    }
}
