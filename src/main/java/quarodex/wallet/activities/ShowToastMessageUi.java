/*
 * Runnable that hides the ReqestNewTSP loader and shows the given text as a short toast.
 */
package quarodex.wallet.activities;

import android.widget.Toast;

class ShowToastMessageUi implements Runnable {
    final ReqestNewTSPCallback owner;
    final String message;
    ShowToastMessageUi(ReqestNewTSPCallback callback, String text) {
        owner = callback;
        message = text;
    }
    @Override
    public void run() {
        owner.activity.loader.hideDialog();
        Toast.makeText(owner.activity, message, Toast.LENGTH_SHORT).show();
    }
}
