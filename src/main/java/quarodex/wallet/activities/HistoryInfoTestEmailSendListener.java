/*
 * Handles Send in the HistoryInfoTest receipt dialog. A non-empty address shows the progress
 * dialog, records the request with AnalyticsTracker and Flurry, and then asks AppState.connection
 * for the receipt of the transfer at test.position. An empty field only shows a toast.
 */
package quarodex.wallet.activities;

import android.content.DialogInterface;
import android.widget.AutoCompleteTextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

import quarodex.wallet.R;
import quarodex.wallet.AnalyticsTracker;
import quarodex.wallet.core.parcelables.PrclTransfer;
import quarodex.wallet.global.AppState;

/**
 * Receipt-send handler for HistoryInfoTest. Unlike the HistoryInfo variant, it takes the reference
 * from history and logs a "ticket"/"get" event first.
 */
class HistoryInfoTestEmailSendListener implements DialogInterface.OnClickListener
{
	final HistoryInfoTestEmailClickListener parent;
	final AutoCompleteTextView emailField;
	
	HistoryInfoTestEmailSendListener(HistoryInfoTestEmailClickListener parent, AutoCompleteTextView emailField)
	{
		this.parent = parent;
		this.emailField = emailField;
	}
	
	@Override
    public void onClick(DialogInterface dialogInterface, int i)
    {
        // Only emptiness is checked, so any non-empty text is sent as the address.
        if (emailField.getText().toString().length() > 0)
        {
            parent.test.screenHelper.showDialog();
            
            // Both analytics calls run before the request and only for a non-empty address; the
            // event has an empty label and the value 0.
            AnalyticsTracker.sendEvent("ticket", "get", "", new Long(0));
            Map<String, String> event = new HashMap<String, String>();
            event.put("Action", "get");
            FlurryAgent.logEvent("ticket", event);
            
            // The reference is taken from the history entry at test.position.
            AppState.connection.requestTransferReceipt(
                    ((PrclTransfer) AppState.history.get(parent.test.position)).getReference(),
                    emailField.getText().toString());
        }
        else
        {
            Toast.makeText(parent.test, R.string.PayRezult_ErrMail, Toast.LENGTH_SHORT).show();
        }
    }
}
