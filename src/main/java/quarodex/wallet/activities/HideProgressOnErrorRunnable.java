/*
 * Posted by PaymentResultListener.trackRevenue before it handles any action, so the payment loader
 * closes first.
 */
package quarodex.wallet.activities;

class HideProgressOnErrorRunnable implements Runnable {

    final PaymentResultListener owner;

    HideProgressOnErrorRunnable(PaymentResultListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.activity.loader.hideDialog();
    }
}
