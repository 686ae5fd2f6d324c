/*
 * Refreshes the transfer screen's balance view after TransferInfoListener receives the balance
 * entry through trackPage.
 */
package quarodex.wallet.activities;

class TransferBalanceRunnable implements Runnable {
    final TransferInfoListener listener;
    TransferBalanceRunnable(TransferInfoListener act) {
        listener = act;
    }

    @Override
    public void run() {
        listener.activity.updateBalanceView();
    }
}
