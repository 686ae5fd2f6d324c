package quarodex.wallet.activities;

/**
 * Hides the progress indicator, then reloads the balance on the activity and redraws the lists
 * from the outgoing transfers just received.
 */
class SyncRunnable implements Runnable {
    final TransferResponseListener owner;

    SyncRunnable(final TransferResponseListener owner)
    {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.activity.loadingDialog.hideDialog();
        owner.activity.updateBalance();
        owner.activity.changeContent();
    }
}
