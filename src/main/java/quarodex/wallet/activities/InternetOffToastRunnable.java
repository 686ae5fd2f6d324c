/*
 * Shows the internet-off message as a short toast over the Common activity; CommonResponseListener
 * queues it on the UI thread for each internet-off error that stoppedFlag does not suppress.
 */
package quarodex.wallet.activities;

import android.widget.Toast;

class InternetOffToastRunnable implements Runnable {
    final CommonResponseListener parent;
    final String message;

    InternetOffToastRunnable(CommonResponseListener parent, String message) {
        this.parent = parent;
        this.message = message;
    }

    @Override
    public void run() {
        Toast.makeText(parent.activity, message, Toast.LENGTH_SHORT).show();
    }
}
