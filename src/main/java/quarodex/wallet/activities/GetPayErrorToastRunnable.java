/*
 * Runnable for the internet-off event. It dismisses the GetPay progress dialog and shows the given
 * message as a short toast.
 */
package quarodex.wallet.activities;

import android.widget.Toast;

class GetPayErrorToastRunnable implements Runnable
{
    final GetPayResponseListener owner;
    final String message;

    GetPayErrorToastRunnable(GetPayResponseListener owner, String message)
    {
        this.owner = owner;
        this.message = message;
    }

    @Override
    public void run()
    {
        owner.activity.dialogHelper.dismissDialog();
        Toast.makeText(owner.activity, message, Toast.LENGTH_SHORT).show();
    }
}
