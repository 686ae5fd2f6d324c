/*
 * Sends the receipt request for the HistoryInfo transfer at info.position in AppState.fieldList to
 * the typed address, or shows an error toast when the field is empty.
 */
package quarodex.wallet.activities;

import android.content.DialogInterface;
import android.widget.AutoCompleteTextView;
import android.widget.Toast;

import quarodex.wallet.R;
import quarodex.wallet.core.parcelables.PrclTransfer;
import quarodex.wallet.global.AppState;

class HistoryInfoEmailSendListener implements DialogInterface.OnClickListener
{
	final HistoryInfoEmailClickListener parent;
	final AutoCompleteTextView emailField;
	
	HistoryInfoEmailSendListener(HistoryInfoEmailClickListener parent, AutoCompleteTextView emailField)
	{
		this.parent = parent;
		this.emailField = emailField;
	}
	
	@Override
    public void onClick(DialogInterface dialogInterface, int i)
    {
        // Only emptiness is checked, so an address of spaces or one without an at sign is still
        // sent.
        if (emailField.getText().toString().length() > 0)
        {
            // The progress dialog shown first is hidden by the HistoryInfo result runnables when a
            // response arrives.
            parent.info.screenHelper.showDialog();
            AppState.connection.requestTransferReceipt(
                    ((PrclTransfer) AppState.fieldList.get(parent.info.position)).getReference(),
                    emailField.getText().toString());
        }
        else
        {
            Toast.makeText(parent.info, R.string.PayRezult_ErrMail, Toast.LENGTH_SHORT).show();
        }
    }
}
