/*
 * NewTransferListener.trackPage posts this UI-thread task for the balance page. It hides the auth
 * progress dialog, then refreshes the balance card.
 */
package quarodex.wallet.activities;

class BalanceRefreshTask2 implements Runnable {
    final NewTransferListener listener;

    BalanceRefreshTask2(NewTransferListener l) {
        listener = l;
    }

    @Override
    public void run() {
        listener.transfer.authManager.hideDialog();
        listener.transfer.updateBalanceCard();
    }
}
