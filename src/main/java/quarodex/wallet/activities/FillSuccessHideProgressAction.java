/*
 * Hides ConfirmFill's progress dialog after a successful fill_balance, before PayRezult opens.
 */
package quarodex.wallet.activities;

class FillSuccessHideProgressAction implements Runnable {
     final ConfirmFillListener innerObject;
     FillSuccessHideProgressAction(ConfirmFillListener cfl) {
        innerObject = cfl;
    }

     @Override
     public void run() {
         innerObject.mainContext.activityBinder.hideDialog();
     }

}
