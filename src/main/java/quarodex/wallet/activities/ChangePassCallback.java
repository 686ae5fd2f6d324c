/*
 * Listener on the shared connection for the ChangePass screen. Every answer first hides the
 * progress dialog on the UI thread. The answer is then matched by page name to either a success
 * path or an error dialog or toast. Work is posted through runOnUiThread because the answers may
 * arrive off the UI thread.
 */
package quarodex.wallet.activities;

import android.widget.Toast;

import quarodex.wallet.R;
import quarodex.wallet.events.ScreenTracker;
import quarodex.wallet.global.AppState;

class ChangePassCallback implements ScreenTracker {
    final ChangePass pass;

    ChangePassCallback(ChangePass changePass) {
        this.pass = changePass;
    }

    public void trackPage(String pageName) {
        this.pass.runOnUiThread(new ChangePassDismissProgress(this));

        if (pageName.equals("quarodex.mfexpress.get_password")) {
            this.pass.runOnUiThread(new ChangePassGetPasswordDialog(this));
        } else if (pageName.equals("quarodex.mfexpress.change_password")) {
            AppState.userInfo.setPassword(pass.password1.getText().toString());
            pass.appState.saveUser(AppState.userInfo);
            Toast.makeText(this.pass, R.string.ChangePass_Change_OK, Toast.LENGTH_SHORT).show();
            this.pass.handler.postDelayed(this.pass.refreshTask, 1000L);
        }
    }

    /**
     * params carries the message that is shown to the user. Page names that match no branch only
     * hide the progress dialog.
     */
    public void trackPageWithParams(String pageName, String params) {
        this.pass.runOnUiThread(new ChangePassDismissProgressOnError(this));
        if (pageName.equals("quarodex.wallet.internet_off")) {
            this.pass.runOnUiThread(new ChangePassShowToast(this, params));
        } else if (pageName.equals("error_answer_server")) {
            this.pass.runOnUiThread(new ChangePassErrorDialog(this, params));
        } else if (pageName.equals("quarodex.mfexpress.get_password")) {
            this.pass.runOnUiThread(new ChangePassGetPasswordErrorDialog(this, params));
        } else if (pageName.equals("quarodex.mfexpress.change_password")) {
            this.pass.runOnUiThread(new ChangePassChangeErrorDialog(this, params));
        }
    }
}
