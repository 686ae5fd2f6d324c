/*
 * Runnable that, when run, shows the stored message as a short toast using the
 * CardChooseListener's mainContext.
 */
package quarodex.wallet.activities;

import android.widget.Toast;

class DelayedToastRunnable implements Runnable {

    final CardChooseListener listener;
    final String toastMessage;

    DelayedToastRunnable (CardChooseListener listener, String toastMessage) {
        this.listener = listener;
        this.toastMessage = toastMessage;
    }

    @Override
    public void run() {
        Toast toast = Toast.makeText(listener.mainContext, toastMessage, Toast.LENGTH_SHORT);
        toast.show();
    }

}
