/*
 * TestPayEventListener posts this for the error_answer_server page, and it closes the pay dialog
 * and shows an error alert whose text is the given message.
 */
package quarodex.wallet.activities;

import android.app.AlertDialog;

import quarodex.wallet.R;

class ErrorDialogRunnable
implements Runnable {

    final TestPayEventListener wrapper;
    final String message;

    ErrorDialogRunnable(TestPayEventListener wrapper, String message) {
        this.wrapper = wrapper;
        this.message = message;
    }

    @Override
    public void run() {
        this.wrapper.host.mPayHelper.dismissDialog();
        // The Btn_Yes button has a null listener, so tapping it only dismisses the alert.
        new AlertDialog.Builder(this.wrapper.host).setTitle(R.string.Dialog_Error_Message).setMessage((CharSequence)this.message).setPositiveButton(R.string.Btn_Yes, null).show();
    }
}
