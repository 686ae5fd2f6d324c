/*
 * Click handler that asks the server for a password for the stored login. In demo mode it shows
 * the demo dialog instead.
 */
package quarodex.wallet.activities;

import android.view.View;
import android.widget.Toast;

import quarodex.wallet.R;
import quarodex.wallet.global.AppState;
import quarodex.wallet.global.Utility;

class ChangePassSubmitListener implements View.OnClickListener {
    final ChangePass pass;

    ChangePassSubmitListener(ChangePass changePass) {
        this.pass = changePass;
    }

    public void onClick(View v) {
        if (!AppState.isWithoutAuth) {
            // An empty login stops the request and shows the fill-number toast. With a login, the
            // progress dialog is shown and the answer comes back through ChangePassCallback.
            if (AppState.userInfo.getLogin().length() > 0) {
                this.pass.screenHelper.showDialog();
                AppState.connection.requestPasswordGet(AppState.userInfo.getLogin());
            } else {
                Toast.makeText(this.pass, R.string.Error_Autoriz_FillMSISDN, Toast.LENGTH_SHORT).show();
            }
        } else {
            Utility.showDemoDialog(pass);
        }
    }
}
