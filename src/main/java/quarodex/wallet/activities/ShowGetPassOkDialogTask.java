/*
 * Runs on the UI thread after a successful password request. It hides the loader, shows the
 * GetPass OK dialog, and re-enables the Enter button that an event "0" error may have disabled.
 */
package quarodex.wallet.activities;

import android.app.AlertDialog;

import quarodex.wallet.R;

class ShowGetPassOkDialogTask implements Runnable {

    final AuthResultListener listener;

    ShowGetPassOkDialogTask(AuthResultListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.activity.loader.hideDialog();
        AlertDialog.Builder mDialog = new AlertDialog.Builder(listener.activity)
                .setTitle(R.string.Autoriz_GetPass_OK_Title)
                .setMessage(R.string.Autoriz_GetPass_OK_Message)
                .setPositiveButton(R.string.Btn_Yes, null);
        mDialog.show();
        listener.activity.enterButton.setEnabled(true);
    }
}
