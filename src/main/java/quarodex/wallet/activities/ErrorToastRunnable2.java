/*
 * Posted by TestPayEventListener.trackPageWithParams for any page name it does not otherwise
 * handle, it closes the pay dialog and shows the params text as a short toast.
 */
package quarodex.wallet.activities;

import android.widget.Toast;

class ErrorToastRunnable2
implements Runnable {

    final TestPayEventListener wrapper;
    final String message;

    ErrorToastRunnable2(TestPayEventListener wrapper, String message) {
        this.wrapper = wrapper;
        this.message = message;
    }

    @Override
    public void run() {
        this.wrapper.host.mPayHelper.dismissDialog();
        Toast.makeText(this.wrapper.host, this.message, Toast.LENGTH_SHORT).show();
    }
}
