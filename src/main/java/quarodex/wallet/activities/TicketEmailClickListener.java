/*
 * Handles the button of the receipt email dialog. With a non-empty address it shows the progress
 * dialog and logs a ticket "get" event to both analytics trackers. It then asks the server to mail
 * the receipt for activity.transferId to that address.
 */
package quarodex.wallet.activities;

import android.content.DialogInterface;
import android.widget.AutoCompleteTextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

import quarodex.wallet.AnalyticsTracker;
import quarodex.wallet.R;
import quarodex.wallet.global.AppState;

class TicketEmailClickListener implements DialogInterface.OnClickListener {
    final PayRezult activity;
    final AutoCompleteTextView emailField;

    TicketEmailClickListener(PayRezult payRezult, AutoCompleteTextView emailView) {
        activity = payRezult;
        emailField = emailView;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int n) {
        // Only emptiness is checked; any non-empty text is sent, whether or not it is a valid
        // address.
        if (emailField.getText().toString().length() > 0) {
            activity.helper.showDialog();
            AnalyticsTracker.sendEvent("ticket", "get", "", 0L);
            Map<String, String> map = new HashMap<>();
            map.put("Action", "get");
            FlurryAgent.logEvent("ticket", map);
            AppState.connection.requestTransferReceipt(activity.transferId, emailField.getText().toString());
        } else {
            // An empty field shows an error toast and sends nothing.
            Toast.makeText(activity, R.string.PayRezult_ErrMail, Toast.LENGTH_SHORT).show();
        }
    }
}
