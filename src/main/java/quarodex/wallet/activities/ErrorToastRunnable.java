/*
 * Shows the given message as a short toast over the Common activity; it is used for error types
 * other than server and internet-off errors.
 */
package quarodex.wallet.activities;

import android.widget.Toast;

class ErrorToastRunnable implements Runnable {
    final CommonResponseListener parent;
    final String message;

    ErrorToastRunnable(CommonResponseListener parent, String message) {
        this.parent = parent;
        this.message = message;
    }

    @Override
    public void run() {
        Toast.makeText(parent.activity, message, Toast.LENGTH_SHORT).show();
    }
}
