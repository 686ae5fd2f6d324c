/*
 * Runs on the UI thread after a failed balance request on ConfirmFill: it hides the dialog and
 * redraws the balance block.
 */
package quarodex.wallet.activities;

 class FillBalanceFailAction implements Runnable {
     final ConfirmFillListener innerObject;
     FillBalanceFailAction(ConfirmFillListener cfl) {
        innerObject = cfl;
    }

     @Override
     public void run() {
         innerObject.mainContext.activityBinder.hideDialog();
         innerObject.mainContext.updateBalanceBlock();
     }
}
