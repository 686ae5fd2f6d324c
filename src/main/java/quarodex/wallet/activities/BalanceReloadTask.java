/*
 * NewTransferListener.trackPageWithParams posts this for the balance page. On the UI thread it
 * hides the auth progress dialog, then redraws the balance card.
 */
package quarodex.wallet.activities;

class BalanceReloadTask implements Runnable {
    final NewTransferListener listener;

    BalanceReloadTask(NewTransferListener l) {
        listener = l;
    }

    @Override
    public void run() {
        listener.transfer.authManager.hideDialog();
        listener.transfer.updateBalanceCard();
    }
}
