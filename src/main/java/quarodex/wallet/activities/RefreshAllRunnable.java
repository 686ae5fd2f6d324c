package quarodex.wallet.activities;

/**
 * Runs on the UI thread for a TransferResponseListener. It hides the progress indicator, then
 * refreshes the balance and redraws the lists from the incoming transfers just received.
 */
class RefreshAllRunnable implements Runnable {
    final TransferResponseListener owner;

    RefreshAllRunnable(final TransferResponseListener owner)
    {
        this.owner = owner;
    }

    @Override
    public void run() {
        // The progress indicator is hidden first, so it is gone even while updateBalance() runs.
        owner.activity.loadingDialog.hideDialog();
        owner.activity.updateBalance();
        owner.activity.changeContent();
    }
}
