/*
 * When the GetTestPay amount field loses focus while it holds text, this parses the leading
 * amount, logs it and reports a pay event with the sum to AnalyticsTracker and FlurryAgent.
 */
package quarodex.wallet.activities;

import android.view.View;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;

import quarodex.wallet.AnalyticsTracker;
import quarodex.wallet.global.AppState;
import quarodex.wallet.global.Utility;

class SumFocusChangeListener
implements View.OnFocusChangeListener {

    final GetTestPay host;

    SumFocusChangeListener(GetTestPay host) {
        this.host = host;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Gaining focus, or leaving an empty field, sends nothing.
        if (!hasFocus && this.host.mAmountEditText.getText().toString().length() > 0) {
            AppState.logger.log("GetTestPay", "\u0423\u0431\u0440\u0430\u043b\u0438 \u0432\u044b\u0434\u0435\u043b\u0435\u043d\u0438\u0435 \u0441 \u0432\u0432\u043e\u0434\u0430 \u0441\u0443\u043c\u043c\u044b =)", 1);
            float summa = Utility.parseLeadingAmount(this.host.mAmountEditText.getText().toString());
            AppState.logger.log("GetTestPay", new StringBuilder().append("\u0421\u0443\u043c\u043c\u0430 = ").append(summa).toString(), 1);
            // The event value is the sum cast to long, so a parsed 12.75 is sent as 12.
            AnalyticsTracker.sendEvent("pay", "edit_param", "sum", (long)summa);
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("Action", "edit_param");
            // Flurry receives the full float as text, such as "12.75", not the truncated value.
            params.put("sum", "" + summa);
            FlurryAgent.logEvent((String)"pay", params);
        }
    }
}
