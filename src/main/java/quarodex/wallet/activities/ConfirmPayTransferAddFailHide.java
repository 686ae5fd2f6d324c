/*
 * Hides the ConfirmPay loader when transfer_add fails, before PayRezult opens.
 */
package quarodex.wallet.activities;

 class ConfirmPayTransferAddFailHide implements Runnable {
    final ConfirmPayListener innerObject;
     ConfirmPayTransferAddFailHide(ConfirmPayListener cpl) {
        innerObject = cpl;
    }

     @Override
     public void run() {
         innerObject.activity.loader.hideDialog();
     }
}
