/*
 * Shows the message that trackRevenue passes for a lost connection as a short toast on
 * ConfirmTestPay.
 */
package quarodex.wallet.activities;

import android.widget.Toast;

class ShowToastRunnable implements Runnable {

    final PaymentResultListener owner;
    final String message;

    ShowToastRunnable(PaymentResultListener owner, String message) {
        this.owner = owner;
        this.message = message;
    }

    @Override
    public void run() {
        Toast.makeText(owner.activity, message, Toast.LENGTH_SHORT).show();
    }
}
