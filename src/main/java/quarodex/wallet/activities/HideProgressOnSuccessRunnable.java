/*
 * Posted by PaymentResultListener.trackAlert for every alert, so the payment loader is hidden
 * before the transfer result is handled.
 */
package quarodex.wallet.activities;

class HideProgressOnSuccessRunnable implements Runnable {

    final PaymentResultListener owner;

    HideProgressOnSuccessRunnable(PaymentResultListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.activity.loader.hideDialog();
    }
}
