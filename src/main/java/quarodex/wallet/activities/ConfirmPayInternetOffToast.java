/*
 * Shown when the internet is off during a ConfirmPay request: it hides the loader, then shows the
 * supplied message as a short toast.
 */
package quarodex.wallet.activities;

import android.widget.Toast;

 class ConfirmPayInternetOffToast implements Runnable {
     final ConfirmPayListener innerObject;
     final String message;

    ConfirmPayInternetOffToast(ConfirmPayListener cpl, String aMessage) {
        innerObject = cpl;
        message = aMessage;
    }

     @Override
     public void run() {
         innerObject.activity.loader.hideDialog();
         Toast.makeText(innerObject.activity, this.message, Toast.LENGTH_SHORT).show();
     }
}
