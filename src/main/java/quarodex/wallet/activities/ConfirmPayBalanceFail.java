/*
 * Runs on the UI thread after a failed balance request: it hides the loader and redraws the
 * balance view.
 */
package quarodex.wallet.activities;

 class ConfirmPayBalanceFail implements Runnable {
     final ConfirmPayListener innerObject;
    ConfirmPayBalanceFail(ConfirmPayListener cpl) {
        innerObject = cpl;
    }

     @Override
     public void run() {
         innerObject.activity.loader.hideDialog();
         innerObject.activity.updateBalanceView();
     }
}
