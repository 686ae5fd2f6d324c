/*
 * Manages the receiver field's hint and analytics events as its focus changes.
 */
package quarodex.wallet.activities;

import android.view.View;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

import quarodex.wallet.AnalyticsTracker;

class PhoneFocusListener implements View.OnFocusChangeListener {
    final NewTransfer transfer;

    PhoneFocusListener(NewTransfer t) {
        transfer = t;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // The hint is blanked only on focus gain with autofill off. Every other case, including
        // focus gain with autofill on, restores the sample hint and logs the Flurry event; the
        // AnalyticsTracker event is sent only when the field has text.
        if (hasFocus && !transfer.autoFillEnabled) {
            transfer.receiverEdit.setHint("");
        } else {
            transfer.receiverEdit.setHint("9261234567");
            if (transfer.receiverEdit.getText().length() > 0) {
                AnalyticsTracker.sendEvent("transfer", "edit_param", "number", 0L);
            }
            Map<String, String> listParams = new HashMap<String, String>();
            listParams.put("edit_param", "number");
            FlurryAgent.logEvent("transfer", listParams);
        }
    }
}
