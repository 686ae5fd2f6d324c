/*
 * Posted by NewTransferListener when the internet_off page arrives with params. It closes the auth
 * progress dialog and shows the supplied text as a short toast on the NewTransfer screen.
 */
package quarodex.wallet.activities;

import android.widget.Toast;

class InternetOffToastTask2 implements Runnable {
    final NewTransferListener listener;
    final String message;

    InternetOffToastTask2(NewTransferListener l, String text) {
        listener  = l;
        message = text;
    }

    @Override
    public void run() {
        listener.transfer.authManager.hideDialog();
        Toast.makeText(listener.transfer, message, Toast.LENGTH_SHORT).show();
    }
}
