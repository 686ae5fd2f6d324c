/*
 * Posted by TestPayEventListener.trackPage for the balance page, it closes the host's pay dialog
 * and then redraws the balance view.
 */
package quarodex.wallet.activities;

class BalanceRefreshRunnable
implements Runnable {

    final TestPayEventListener wrapper;

    BalanceRefreshRunnable(TestPayEventListener wrapper) {
        this.wrapper = wrapper;
    }

    @Override
    public void run() {
        this.wrapper.host.mPayHelper.dismissDialog();
        this.wrapper.host.updateBalanceView();
    }
}
