/*
 * Runnable that shows the given message as a short toast on the ChangePass screen.
 */
package quarodex.wallet.activities;

import android.widget.Toast;

class ChangePassShowToast implements Runnable {
    final ChangePassCallback callback;
    final String message;

    ChangePassShowToast(ChangePassCallback changePassCallback, String str) {
        this.callback = changePassCallback;
        this.message = str;
    }

    public void run() {
        Toast.makeText(this.callback.pass, this.message, Toast.LENGTH_SHORT).show();
    }
}
