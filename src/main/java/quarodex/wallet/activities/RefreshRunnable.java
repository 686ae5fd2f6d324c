/*
 * Updates the balance on the TransferResponseListener's activity and leaves the progress dialog as
 * it is.
 */
package quarodex.wallet.activities;

class RefreshRunnable implements Runnable {
    final TransferResponseListener owner;

    RefreshRunnable(final TransferResponseListener owner)
    {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.activity.updateBalance();
    }
}
