/*
 * Redraws the ConfirmTestPay balance view without touching the loader; posted for the balance
 * action in trackRevenue.
 */
package quarodex.wallet.activities;

class ReloadBalanceRunnable implements Runnable {

    final PaymentResultListener owner;

    ReloadBalanceRunnable(PaymentResultListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.activity.updateBalanceView();
    }
}
