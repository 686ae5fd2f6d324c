/*
 * Runnable that dismisses the GetPay progress dialog and refreshes the balance. It is posted when
 * a balance event arrives with a message.
 */
package quarodex.wallet.activities;

class GetPayBalanceReloadRunnable implements Runnable
{
    final GetPayResponseListener owner;

    GetPayBalanceReloadRunnable(GetPayResponseListener owner)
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
