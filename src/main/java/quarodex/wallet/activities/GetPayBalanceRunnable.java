/*
 * Runnable posted for a balance event without parameters. It dismisses the GetPay progress dialog
 * and then refreshes the shown balance.
 */
package quarodex.wallet.activities;

class GetPayBalanceRunnable implements Runnable
{
    final GetPayResponseListener owner;

    GetPayBalanceRunnable(GetPayResponseListener owner)
    {
        this.owner = owner;
    }

    @Override
    public void run()
    {
        owner.activity.dialogHelper.dismissDialog();
        owner.activity.updateBalance();
    }
}
