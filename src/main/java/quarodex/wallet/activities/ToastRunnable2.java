/*
 * Shows the message from TransferInfoListener as a short toast on the transfer screen when the
 * internet_off entry arrives.
 */
package quarodex.wallet.activities;

import android.widget.Toast;

class ToastRunnable2 implements Runnable {
    final TransferInfoListener listener;
    final String message;

    ToastRunnable2(TransferInfoListener act, String msg) {
        listener = act;
        message = msg;
    }

    @Override
    public void run() {
        Toast.makeText(listener.activity, message, Toast.LENGTH_SHORT).show();
    }
}
