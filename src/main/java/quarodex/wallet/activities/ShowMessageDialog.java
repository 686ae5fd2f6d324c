/*
 * Runnable for PayRezult that hides its progress dialog and shows the given text in an alert
 * titled as an error, closed with an OK button.
 */
package quarodex.wallet.activities;

import android.app.AlertDialog;

import quarodex.wallet.R;

class ShowMessageDialog implements Runnable {
    final PayRezultListener owner;
    final String message;
    ShowMessageDialog(PayRezultListener listener, String text) {
        owner = listener;
        message = text;
    }
    @Override
    public void run() {
        owner.rezult.helper.hideDialog();
        AlertDialog.Builder builder = new AlertDialog.Builder(owner.rezult);
        builder.setTitle(R.string.Dialog_Error_Message);
        builder.setMessage(message);
        builder.setPositiveButton(R.string.Btn_OK, null);
        builder.show();
    }
}
