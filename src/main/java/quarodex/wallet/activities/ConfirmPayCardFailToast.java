/*
 * Shown when sending a card transfer fails: it hides the ConfirmPay loader, then shows the server
 * message as a short toast.
 */
package quarodex.wallet.activities;

import android.widget.Toast;

 class ConfirmPayCardFailToast implements Runnable {
     final ConfirmPayListener innerObject;
     final String message;

    ConfirmPayCardFailToast(ConfirmPayListener cpl, String aMessage) {
        innerObject = cpl;
        message = aMessage;
    }

     @Override
     public void run() {
         innerObject.activity.loader.hideDialog();
         Toast.makeText(innerObject.activity, this.message, Toast.LENGTH_SHORT).show();
     }
}
