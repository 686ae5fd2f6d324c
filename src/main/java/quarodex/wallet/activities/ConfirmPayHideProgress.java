/*
 * Hides the ConfirmPay loader; ConfirmPayListener.trackAlert queues it first for every successful
 * transfer event.
 */
package quarodex.wallet.activities;

 class ConfirmPayHideProgress implements Runnable {
    final ConfirmPayListener innerObject;

    ConfirmPayHideProgress(ConfirmPayListener cpl) {
        innerObject = cpl;
    }

    @Override
    public void run() {
        innerObject.activity.loader.hideDialog();
    }
}
