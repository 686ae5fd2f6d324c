package quarodex.wallet.activities;

/**
 * Hides the progress indicator, then updates the balance.
 */
class UpdateRunnable implements Runnable {
    final TransferResponseListener owner;

    UpdateRunnable(final TransferResponseListener owner)
    {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.activity.loadingDialog.hideDialog();
        owner.activity.updateBalance();
    }
}
