/*
 * Hides HistoryInfoTest's progress dialog and shows an info alert saying the receipt went to the
 * given email. HistoryInfoTestResponseListener posts it for the plain receipt message.
 */
package quarodex.wallet.activities;

import android.app.AlertDialog;

import quarodex.wallet.R;

class HistoryInfoTestReceiptSentRunnable implements Runnable
{
	final HistoryInfoTestResponseListener owner;
	
	HistoryInfoTestReceiptSentRunnable(HistoryInfoTestResponseListener owner)
	{
		this.owner = owner;
	}
	
	@Override
    public void run()
    {
        owner.test.screenHelper.hideDialog();

        AlertDialog.Builder dialog = new AlertDialog.Builder(owner.test);
        dialog.setTitle(R.string.FavList_Dialog_Info);
        dialog.setMessage("Квитанция выслана вам на указанный email.");
        dialog.setPositiveButton(R.string.Btn_OK, null);
        dialog.show();
    }
}
