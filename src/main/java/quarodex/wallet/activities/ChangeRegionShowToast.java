/*
 * Runnable that shows the given message, such as a no-internet notice, as a short toast on the
 * ChangeRegion screen.
 */
package quarodex.wallet.activities;

import android.widget.Toast;

class ChangeRegionShowToast implements Runnable {
    final ChangeRegionCallback callback;
    final String message;

    ChangeRegionShowToast(ChangeRegionCallback changeRegionCallback, String str) {
        this.callback = changeRegionCallback;
        this.message = str;
    }

    public void run() {
        Toast.makeText(this.callback.region, this.message, Toast.LENGTH_SHORT).show();
    }
}
