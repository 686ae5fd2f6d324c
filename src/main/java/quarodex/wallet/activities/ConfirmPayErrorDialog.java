/*
 * Shown when the server answers a ConfirmPay request with an error: it hides the loader, then
 * opens an alert with the error title and the server message. The Yes button has no listener, so
 * pressing it only dismisses the dialog.
 */
package quarodex.wallet.activities;

import android.app.AlertDialog;

import quarodex.wallet.R;

 class ConfirmPayErrorDialog implements Runnable {
     final ConfirmPayListener innerObject;
     final String message;

    ConfirmPayErrorDialog(ConfirmPayListener cpl, String aMessage) {
        innerObject = cpl;
        message = aMessage;
    }

     @Override
     public void run() {
         innerObject.activity.loader.hideDialog();
         new AlertDialog.Builder(innerObject.activity)
                 .setTitle(R.string.Dialog_Error_Message).setMessage(this.message)
                 .setPositiveButton(R.string.Btn_Yes, null).show();
     }
}
