/*
 * Runs on NewPay's UI thread for PayEventListener errors other than "error_answer_server": it
 * hides the progress dialog, then shows the message as a short toast.
 */
package quarodex.wallet.activities;

import android.widget.Toast;

class PayErrorToastRunnable implements Runnable {
    final PayEventListener owner;
    final String message;

    PayErrorToastRunnable(final PayEventListener owner, String message)
    {
        this.owner = owner;
        this.message = message;
    }
    @Override
    public void run() {
        owner.owner.activityHelper.hideDialog();
        Toast.makeText(owner.owner, message, Toast.LENGTH_SHORT).show();
    }
}
