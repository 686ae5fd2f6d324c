/*
 * Runnable that shows an error dialog with the given message after loading regions fails.
 */
package quarodex.wallet.activities;

import android.app.AlertDialog;

import quarodex.wallet.R;

class ChangeRegionRegionsErrorDialog implements Runnable {
    final ChangeRegionCallback callback;
    final String message;

    ChangeRegionRegionsErrorDialog(ChangeRegionCallback changeRegionCallback, String str) {
        this.callback = changeRegionCallback;
        this.message = str;
    }

    public void run() {
        new AlertDialog.Builder(this.callback.region).setTitle(R.string.Dialog_Error_Message).setMessage(this.message).setPositiveButton(R.string.Btn_Yes, null).show();
    }
}
