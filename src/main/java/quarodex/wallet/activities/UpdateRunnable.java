package quarodex.wallet.activities;

/**
 * Same sequence as the sync case: hide the progress indicator, then update the balance.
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
