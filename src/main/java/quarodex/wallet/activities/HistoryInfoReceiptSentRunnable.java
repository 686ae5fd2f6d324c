/*
 * Hides HistoryInfo's progress dialog and shows an info alert saying the receipt was sent to the
 * given email. HistoryInfoResponseListener posts it on every trackPage call.
 */
package quarodex.wallet.activities;

import android.app.AlertDialog;

import quarodex.wallet.R;

class HistoryInfoReceiptSentRunnable implements Runnable
{
	final HistoryInfoResponseListener owner;
	
	HistoryInfoReceiptSentRunnable(HistoryInfoResponseListener owner)
	{
		this.owner = owner;
	}
	
	@Override
    public void run()
    {
        owner.info.screenHelper.hideDialog();

        AlertDialog.Builder dialog = new AlertDialog.Builder(owner.info);
        dialog.setTitle(R.string.FavList_Dialog_Info);
        dialog.setMessage("Квитанция выслана вам на указанный email.");
        dialog.setPositiveButton(R.string.Btn_OK, null);
        dialog.show();
    }
}
