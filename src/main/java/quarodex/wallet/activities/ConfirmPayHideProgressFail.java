/*
 * Hides the ConfirmPay loader after an msisdn transfer fails, before PayRezult opens.
 */
package quarodex.wallet.activities;

 class ConfirmPayHideProgressFail implements Runnable {
     final ConfirmPayListener innerObject;

     ConfirmPayHideProgressFail(ConfirmPayListener cpl) {
        innerObject = cpl;
    }

     @Override
     public void run() {
         innerObject.activity.loader.hideDialog();
     }
}
