/*
 * Handles the next-step button on GetTestPay by saving the contact phone, reporting a pay event
 * with edit_param "source" to both AnalyticsTracker and FlurryAgent, and then opening
 * GetPayMethods.
 */
package quarodex.wallet.activities;

import android.view.View;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;

import quarodex.wallet.AnalyticsTracker;
import quarodex.wallet.global.AppState;

class NextStepClickListener
implements View.OnClickListener {

    final GetTestPay host;

    NextStepClickListener(GetTestPay host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        this.host.saveContactPhone();
        // The event value is 0, and Flurry receives the same label as the edit_param parameter.
        AnalyticsTracker.sendEvent("pay", "edit_param", "source", 0L);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("edit_param", "source");
        FlurryAgent.logEvent((String)"pay", params);
        AppState.activityLauncher.openActivity(host, GetPayMethods.class);
    }
}
