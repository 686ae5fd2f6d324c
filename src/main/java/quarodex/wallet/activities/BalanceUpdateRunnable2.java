/*
 * Refreshes the transfer screen's balance view on the UI thread, posted by TransferInfoListener
 * when a balance entry arrives through trackPageWithParams.
 */
package quarodex.wallet.activities;

class BalanceUpdateRunnable2 implements Runnable {
    final TransferInfoListener listener;

    BalanceUpdateRunnable2(TransferInfoListener act) {
        listener = act;
    }

    @Override
    public void run() {
        listener.activity.updateBalanceView();
    }
}
