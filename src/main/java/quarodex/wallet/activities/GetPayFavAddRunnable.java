/*
 * Runnable for a successful favourite add. It dismisses the GetPay progress dialog and shows the
 * new-favourite toast text from resources.
 */
package quarodex.wallet.activities;

import android.widget.Toast;

import quarodex.wallet.R;

class GetPayFavAddRunnable implements Runnable
{
    final GetPayResponseListener owner;

    GetPayFavAddRunnable(GetPayResponseListener owner)
    {
        this.owner = owner;
    }

    @Override
    public void run()
    {
        owner.activity.dialogHelper.dismissDialog();
        Toast.makeText(owner.activity, R.string.NewFav_Alert_Message, Toast.LENGTH_SHORT).show();
    }
}
