/*
 * Shows the given message as a short toast on the TransferResponseListener's activity; being a
 * Runnable, it can be posted to the UI thread from a background callback.
 */
package quarodex.wallet.activities;

import android.widget.Toast;

class ToastMessageRunnable2 implements Runnable {
    final TransferResponseListener owner;
    final String message;

    ToastMessageRunnable2(final TransferResponseListener owner, String message)
    {
        this.owner = owner;
        this.message = message;
    }

    @Override
    public void run() {
        Toast.makeText(owner.activity, message, Toast.LENGTH_SHORT).show();
    }
}
