/*
 * Hides ConfirmFill's progress dialog after a failed fill_balance, before PayRezult opens.
 */
package quarodex.wallet.activities;

 class FillFailHideProgressAction implements Runnable {
     final ConfirmFillListener innerObject;
     FillFailHideProgressAction(ConfirmFillListener cfl) {
        innerObject = cfl;
    }

     @Override
     public void run() {
         innerObject.mainContext.activityBinder.hideDialog();
     }
}
