/*
 * Shows a server error message from PaymentResultListener in an alert on ConfirmTestPay. The Yes
 * button has no listener, so it only closes the dialog; the loader is hidden separately.
 */
package quarodex.wallet.activities;

import android.app.AlertDialog;

import quarodex.wallet.R;

class ShowErrorDialogRunnable implements Runnable {

    final PaymentResultListener owner;
    final String message;

    ShowErrorDialogRunnable(PaymentResultListener owner, String message) {
        this.owner = owner;
        this.message = message;
    }

    @Override
    public void run() {
        new AlertDialog.Builder(owner.activity)
                .setTitle(R.string.Dialog_Error_Message)
                .setMessage(message)
                .setPositiveButton(R.string.Btn_Yes, null)
                .show();
    }
}
