/*
 * Runnable that calls updateBalanceView on the owner's activity. It is posted for events with
 * parameters other than internet-off and server error answers.
 */
package quarodex.wallet.activities;

class FillBalanceReloadRunnable implements Runnable
{
    final FillBalanceResponseListener owner;

    FillBalanceReloadRunnable(FillBalanceResponseListener owner)
    {
        this.owner = owner;
    }

    @Override
    public void run()
    {
        owner.activity.updateBalanceView();
    }
}
