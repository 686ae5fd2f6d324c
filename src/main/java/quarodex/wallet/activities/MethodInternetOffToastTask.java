/*
 * Runs when NewTransferMethodListener gets the internet_off page with params. It hides the
 * activityHelper progress dialog and shows the params text as a short toast.
 */
package quarodex.wallet.activities;

import android.widget.Toast;

class MethodInternetOffToastTask implements Runnable {
    final NewTransferMethodListener listener;
    final String message;

    MethodInternetOffToastTask(NewTransferMethodListener l, String text) {
        listener  = l;
        message = text;
    }

    @Override
    public void run() {
        listener.activity.activityHelper.hideDialog();
        Toast.makeText(listener.activity, message, Toast.LENGTH_SHORT).show();
    }
}
