/*
 * Runs on the UI thread after a successful balance request on ConfirmFill: it hides the dialog and
 * redraws the balance block.
 */
package quarodex.wallet.activities;

class FillBalanceSuccessAction implements Runnable {
    final ConfirmFillListener innerObject;
    FillBalanceSuccessAction(ConfirmFillListener cfl) {
        innerObject = cfl;
    }

     @Override
     public void run() {
         innerObject.mainContext.activityBinder.hideDialog();
         innerObject.mainContext.updateBalanceBlock();
     }

}
