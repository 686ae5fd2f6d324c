/*
 * Runnable for server error answers. It dismisses the GetPay progress dialog first, then shows an
 * error alert with the given message and a single button that only closes it.
 */
package quarodex.wallet.activities;

import android.app.AlertDialog;

import quarodex.wallet.R;

class GetPayErrorDialogRunnable implements Runnable
{
    final GetPayResponseListener owner;
    final String message;

    GetPayErrorDialogRunnable(GetPayResponseListener owner, String message)
    {
        this.owner = owner;
        this.message = message;
    }

    @Override
    public void run()
    {
        owner.activity.dialogHelper.dismissDialog();
        new AlertDialog.Builder(owner.activity)
                .setTitle(R.string.Dialog_Error_Message)
                .setMessage(message)
                .setPositiveButton(R.string.Btn_Yes, null)
                .show();
    }
}
