/*
 * Runnable posted when adding a favourite reports an error. It dismisses the progress dialog and
 * shows an error alert with the message and an OK button, where the server-error dialog uses a Yes
 * button.
 */
package quarodex.wallet.activities;

import android.app.AlertDialog;

import quarodex.wallet.R;

class GetPayFavAddErrorRunnable implements Runnable
{
    final GetPayResponseListener owner;
    final String message;

    GetPayFavAddErrorRunnable(GetPayResponseListener owner, String message)
    {
        this.owner = owner;
        this.message = message;
    }

    @Override
    public void run()
    {
        owner.activity.dialogHelper.dismissDialog();
        AlertDialog.Builder dialog = new AlertDialog.Builder(owner.activity);
        dialog.setTitle(R.string.Dialog_Error_Message);
        dialog.setMessage(message);
        dialog.setPositiveButton(R.string.Btn_OK, null);
        dialog.show();
    }
}
