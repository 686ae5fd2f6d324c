/*
 * Turns top-up results into UI work and navigation for ConfirmFill. A successful fill_balance
 * writes transfer_type "2" and state "ok" into AppState.cacheMap, sends the success events and
 * opens PayRezult. A failed one writes state "error" and the server text and opens PayRezult the
 * same way. Balance results only hide the dialog and redraw the balance block. Event names not
 * listed are ignored.
 */
package quarodex.wallet.activities;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

import quarodex.wallet.AnalyticsTracker;
import quarodex.wallet.events.ScreenTracker;
import quarodex.wallet.global.AppState;

class ConfirmFillListener implements ScreenTracker {

    final ConfirmFill mainContext;

    ConfirmFillListener(ConfirmFill aMainContext) {
        mainContext = aMainContext;
    }

    @Override
    public void trackPage(String text) {
        if (text.equals("quarodex.mfexpress.balance")) {
            mainContext.runOnUiThread(new FillBalanceSuccessAction(this));
        } else if (text.equals("quarodex.mfexpress.fill_balance")) {
            mainContext.runOnUiThread(new FillSuccessHideProgressAction(this));
            // These cacheMap entries are written before openActivity, so they are already in place
            // when PayRezult starts.
            AppState.cacheMap.put("transfer_type", "2");
            AppState.cacheMap.put("state", "ok");
            AnalyticsTracker.sendEvent("topup", "success", "", 0l);
            Map<String, String> params = new HashMap<String, String>();
            params.put("Action", "success");
            FlurryAgent.logEvent("topup", params);
            AppState.activityLauncher.openActivity(mainContext, PayRezult.class);
        }
    }

    @Override
    public void trackPageWithParams(String paramString1, String paramString2) {
        // The first argument selects the branch. The second is the message shown or stored.
        if (paramString1.equals("quarodex.wallet.internet_off")) {
            mainContext.runOnUiThread(new FillInternetOffToast(this, paramString2));
        } else if (paramString1.equals("error_answer_server")) {
            mainContext.runOnUiThread(new FillErrorDialog(this, paramString2));
        } else if (paramString1.equals("quarodex.mfexpress.balance")) {
            mainContext.runOnUiThread(new FillBalanceFailAction(this));
        } else if (paramString1.equals("quarodex.mfexpress.fill_balance")) {
            mainContext.runOnUiThread(new FillFailHideProgressAction(this));
            AppState.cacheMap.put("transfer_type", "2");
            AppState.cacheMap.put("state", "error");
            // The server's failure text is kept under "text" next to state "error" for the result
            // screen.
            AppState.cacheMap.put("text", paramString2);
            AnalyticsTracker.sendEvent("topup", "fail", "", 0l);
            Map<String, String> params = new HashMap<String, String>();
            params.put("Action", "fail");
            FlurryAgent.logEvent("topup", params);
            AppState.activityLauncher.openActivity(mainContext, PayRezult.class);
        }
    }

}
