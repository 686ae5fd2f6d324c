/*
 * Hides the progress dialog on the TransferResponseListener's activity and changes nothing else.
 */
package quarodex.wallet.activities;

class StopRunnable implements Runnable {
    final TransferResponseListener owner;

    StopRunnable(final TransferResponseListener owner)
    {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.activity.loadingDialog.hideDialog();
    }
}
