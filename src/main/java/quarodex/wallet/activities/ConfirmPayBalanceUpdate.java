/*
 * Runs on the UI thread after a successful balance request: it hides the loader and redraws the
 * balance view.
 */
package quarodex.wallet.activities;

 class ConfirmPayBalanceUpdate implements Runnable {
    final ConfirmPayListener innerObject;
     ConfirmPayBalanceUpdate(ConfirmPayListener cpl) {
        innerObject = cpl;
    }

     @Override
     public void run() {
         innerObject.activity.loader.hideDialog();
         innerObject.activity.updateBalanceView();
     }
}
