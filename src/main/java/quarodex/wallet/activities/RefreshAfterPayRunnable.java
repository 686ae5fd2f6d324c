/*
 * Posted for the balance ping after a payment: hides the payment loader and redraws the balance on
 * ConfirmTestPay.
 */
package quarodex.wallet.activities;

class RefreshAfterPayRunnable implements Runnable {

    private final PaymentResultListener owner;

    RefreshAfterPayRunnable(PaymentResultListener owner) {
        this.owner = owner;
    }


    @Override
    public void run() {
        owner.activity.loader.hideDialog();
        owner.activity.updateBalanceView();
    }
}
