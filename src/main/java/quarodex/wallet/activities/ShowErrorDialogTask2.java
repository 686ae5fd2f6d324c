/*
 * Runs on the UI thread for a server error answer: it hides the loader and shows the text in an
 * error dialog with one confirm button. The password field and Enter button are left as they are.
 */
package quarodex.wallet.activities;

import android.app.AlertDialog;

import quarodex.wallet.R;

class ShowErrorDialogTask2 implements Runnable {

    final AuthResultListener listener;
    final String text;

    ShowErrorDialogTask2(AuthResultListener listener, String text) {
        this.listener = listener;
        this.text = text;
    }

    @Override
    public void run() {
        listener.activity.loader.hideDialog();
        AlertDialog.Builder mDialog = new AlertDialog.Builder(listener.activity)
                .setTitle(R.string.Dialog_Error_Message)
                .setMessage(text);
        mDialog.setPositiveButton(R.string.Btn_Yes, null);
        mDialog.show();
    }
}
