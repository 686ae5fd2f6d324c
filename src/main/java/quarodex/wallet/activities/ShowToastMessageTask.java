/*
 * Runs on the UI thread for empty or internet-off events: it hides the loader and shows the event
 * text as a short toast.
 */
package quarodex.wallet.activities;

import android.widget.Toast;

class ShowToastMessageTask implements Runnable {

    final AuthResultListener listener;
    final String text;

    ShowToastMessageTask(AuthResultListener listener, String text) {
        this.listener = listener;
        this.text = text;
    }

    @Override
    public void run() {
        listener.activity.loader.hideDialog();
        CharSequence toastText = text;
        Toast toast = Toast.makeText(listener.activity, toastText, Toast.LENGTH_SHORT);
        toast.show();
    }
}
