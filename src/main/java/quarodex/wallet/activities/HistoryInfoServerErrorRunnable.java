/*
 * Hides HistoryInfo's progress dialog and shows the server error text from
 * HistoryInfoResponseListener as the body of an error alert; its single button only closes it.
 */
package quarodex.wallet.activities;

import android.app.AlertDialog;

import quarodex.wallet.R;

class HistoryInfoServerErrorRunnable implements Runnable
{
	final HistoryInfoResponseListener owner;
	final String message;
	
	HistoryInfoServerErrorRunnable(HistoryInfoResponseListener owner, String message)
	{
		this.owner = owner;
		this.message = message;
	}
	
	@Override
    public void run()
    {
        owner.info.screenHelper.hideDialog();
        new AlertDialog.Builder(owner.info)
            .setTitle(R.string.Dialog_Error_Message)
            .setMessage(message)
            .setPositiveButton(R.string.Btn_Yes, null)
            .show();
    }
}
