/*
 * Reports the transfer amount to two analytics services whenever the amount field on NewTransfer
 * gains or loses focus. One service gets the parsed value as a number and the other gets the raw
 * text.
 */
package quarodex.wallet.activities;

import android.view.View;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

import quarodex.wallet.AnalyticsTracker;
import quarodex.wallet.global.Utility;

class AmountFocusListener implements View.OnFocusChangeListener {
    final NewTransfer owner;

    AmountFocusListener(final NewTransfer owner)
    {
        this.owner = owner;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {

        // Runs on both gaining and losing focus, because hasFocus is never checked; the parsed
        // amount is cast to long for the event value.
        AnalyticsTracker.sendEvent("transfer", "edit_param", "sum", (long) Utility.parseAmount(owner.payEdit.getText().toString()));

        Map<String,String> analyticsParams = new HashMap<String, String>();

        analyticsParams.put("Action", "edit_param");

        analyticsParams.put("sum", owner.payEdit.getText().toString());

        FlurryAgent.logEvent("transfer", analyticsParams);
    }
}
