/*
 * Runnable that shows an error alert over the owner listener's FillBalance activity, with the
 * given message and a button that only closes it. FillBalanceResponseListener posts it to the UI
 * thread when the server sends an error answer.
 */
package quarodex.wallet.activities;

import android.app.AlertDialog;

import quarodex.wallet.R;

class FillBalanceErrorDialogRunnable implements Runnable
{
    final FillBalanceResponseListener owner;
    final String message;

    FillBalanceErrorDialogRunnable(FillBalanceResponseListener owner, String message)
    {
        this.owner = owner;
        this.message = message;
    }

    @Override
    public void run()
    {
        new AlertDialog.Builder(owner.activity)
                .setTitle(R.string.Dialog_Error_Message)
                .setMessage(message)
                .setPositiveButton(R.string.Btn_Yes, null)
                .show();
    }
}
