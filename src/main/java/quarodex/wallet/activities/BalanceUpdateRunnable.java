/*
 * Posted by TestPayEventListener.trackPageWithParams for the balance page, it closes the pay
 * dialog before redrawing the balance view, just as BalanceRefreshRunnable does.
 */
package quarodex.wallet.activities;

class BalanceUpdateRunnable
implements Runnable {

    final TestPayEventListener wrapper;

    BalanceUpdateRunnable(TestPayEventListener wrapper) {
        this.wrapper = wrapper;
    }

    @Override
    public void run() {
        this.wrapper.host.mPayHelper.dismissDialog();
        this.wrapper.host.updateBalanceView();
    }
}
