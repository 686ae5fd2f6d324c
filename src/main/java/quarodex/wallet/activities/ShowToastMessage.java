/*
 * Runnable that hides the PayRezult progress dialog and shows the given text as a short toast.
 */
package quarodex.wallet.activities;

import android.widget.Toast;

class ShowToastMessage implements Runnable {
    final PayRezultListener owner;
    final String message;
    ShowToastMessage(PayRezultListener listener, String text) {
        owner = listener;
        message = text;
    }
    @Override
    public void run() {
        owner.rezult.helper.hideDialog();
        Toast.makeText(owner.rezult, message, Toast.LENGTH_SHORT).show();
    }
}
