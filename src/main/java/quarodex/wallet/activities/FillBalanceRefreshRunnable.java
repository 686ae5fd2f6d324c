/*
 * Runnable that redraws the FillBalance balance view. The response listener posts it for every
 * event that has no parameters.
 */
package quarodex.wallet.activities;

class FillBalanceRefreshRunnable implements Runnable
{
    final FillBalanceResponseListener owner;

    FillBalanceRefreshRunnable(FillBalanceResponseListener owner)
    {
        this.owner = owner;
    }

    @Override
    public void run()
    {
        owner.activity.updateBalanceView();
    }
}
