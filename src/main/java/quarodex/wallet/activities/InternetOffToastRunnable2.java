/*
 * Hides the SettingsOther loader and shows the no-connection message as a short toast;
 * SettingsOtherListener posts it to the UI thread.
 */
package quarodex.wallet.activities;

import android.widget.Toast;

class InternetOffToastRunnable2 implements Runnable {
    final SettingsOtherListener listener;
    final String message;
    InternetOffToastRunnable2(SettingsOtherListener act, String msg) {
        listener = act;
        message = msg;
    }

    @Override
    public void run() {
        listener.activity.loader.hideDialog();
        Toast.makeText(listener.activity, message, Toast.LENGTH_SHORT).show();
    }
}
