/*
 * Hides HistoryInfoTest's progress dialog and shows the server error text from
 * HistoryInfoTestResponseListener as the body of an error alert with a single closing button.
 */
package quarodex.wallet.activities;

import android.app.AlertDialog;

import quarodex.wallet.R;

class HistoryInfoTestServerErrorRunnable implements Runnable
{
	final HistoryInfoTestResponseListener owner;
	final String message;
	
	HistoryInfoTestServerErrorRunnable(HistoryInfoTestResponseListener owner, String message)
	{
		this.owner = owner;
		this.message = message;
	}
	
	@Override
    public void run()
    {
        owner.test.screenHelper.hideDialog();
        new AlertDialog.Builder(owner.test)
            .setTitle(R.string.Dialog_Error_Message)
            .setMessage(message)
            .setPositiveButton(R.string.Btn_Yes, null)
            .show();
    }
}
