/*
 * Hides HistoryInfoTest's progress dialog and shows a fixed receipt-sending error alert with one
 * OK button. HistoryInfoTestResponseListener posts it when the receipt message arrives with a
 * param.
 */
package quarodex.wallet.activities;

import android.app.AlertDialog;

import quarodex.wallet.R;

class HistoryInfoTestReceiptErrorRunnable implements Runnable
{
	final HistoryInfoTestResponseListener owner;
	
	HistoryInfoTestReceiptErrorRunnable(HistoryInfoTestResponseListener owner)
	{
		this.owner = owner;
	}
	
	@Override
    public void run()
    {
        owner.test.screenHelper.hideDialog();

        AlertDialog.Builder dialog = new AlertDialog.Builder(owner.test);
        dialog.setTitle(R.string.Dialog_Error_Message);
        dialog.setMessage("Ошибка в отправке квитанции.");
        dialog.setPositiveButton(R.string.Btn_OK, null);
        dialog.show();
    }
}
