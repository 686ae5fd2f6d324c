/*
 * Hides the ConfirmPay loader after a card transfer was sent successfully.
 */
package quarodex.wallet.activities;

 class ConfirmPayCardSuccessHide implements Runnable {
    final ConfirmPayListener innerObject;
     ConfirmPayCardSuccessHide(ConfirmPayListener cpl) {
        innerObject = cpl;
    }

     @Override
     public void run() {
         innerObject.activity.loader.hideDialog();
     }
}
