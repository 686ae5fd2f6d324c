/*
 * Hides HistoryInfo's progress dialog, then shows a fixed receipt-sending error alert with one OK
 * button. HistoryInfoResponseListener posts it for any parametrised message other than
 * internet-off and server error.
 */
package quarodex.wallet.activities;

import android.app.AlertDialog;

import quarodex.wallet.R;

class HistoryInfoReceiptErrorRunnable implements Runnable
{
	final HistoryInfoResponseListener owner;
	
	HistoryInfoReceiptErrorRunnable(HistoryInfoResponseListener owner)
	{
		this.owner = owner;
	}
	
	@Override
    public void run()
    {
        owner.info.screenHelper.hideDialog();

        AlertDialog.Builder dialog = new AlertDialog.Builder(owner.info);
        dialog.setTitle(R.string.Dialog_Error_Message);
        dialog.setMessage("Ошибка в отправке квитанции.");
        dialog.setPositiveButton(R.string.Btn_OK, null);
        dialog.show();
    }
}
