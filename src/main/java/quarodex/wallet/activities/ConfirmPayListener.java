/*
 * Receives ConfirmPay's request results and decides what happens next. trackPing handles balance
 * updates and card sends. trackAlert handles successful transfers: it fills cacheMap with state,
 * transfer_id, transfer_type and sum_with_comis, sends analytics and opens PayRezult, but
 * card-mode transfer_add goes to CardsEdit instead. trackRevenue handles failures and, for
 * transfer_add and msisdn, writes the same keys with state "error" before opening PayRezult. All
 * view changes are posted through runOnUiThread.
 */
package quarodex.wallet.activities;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

import quarodex.wallet.AnalyticsTracker;
import quarodex.wallet.events.RevenueTracker;
import quarodex.wallet.global.AppState;
import quarodex.wallet.global.Utility;

class ConfirmPayListener implements RevenueTracker {

    final ConfirmPay activity;

     ConfirmPayListener(ConfirmPay aMainContext) {

        activity = aMainContext;
    }


    @Override
    public void trackPing(String text) {
        if (text.equals("quarodex.mfexpress.balance")) {
            activity.runOnUiThread(new ConfirmPayBalanceUpdate(this));
        } else if (text.equals("quarodex.mfexpress.send_transfer_card")) {
            activity.runOnUiThread(new ConfirmPayCardSuccessHide(this));
            // A successful card send moves straight on to CardsEdit after hiding the loader.
            AppState.activityLauncher.openActivity(activity, CardsEdit.class);
        }
    }

    @Override
    public void trackAlert(String text1, String transferId) {
        // Queued for every event name, including ones that match neither branch below.
        activity.runOnUiThread(new ConfirmPayHideProgress(this));
        if (text1.equals("quarodex.mfexpress.transfer_add")) {
            // Parsed with Boolean.parseBoolean, so a missing or non-"true" value takes the
            // non-card path.
            if (Boolean.parseBoolean((String) AppState.cacheMap.get("is_card"))) {
                AppState.isPayWithCard = true;
                AppState.isBlocked = false;
                activity.runOnUiThread(new ConfirmPayCardAnalytics(this));
                // Card mode ends on CardsEdit; PayRezult is not launched.
                AppState.activityLauncher.openActivity(activity, CardsEdit.class);
                // Returning here skips the state, transfer_id and sum writes and the PayRezult
                // launch below.
                return;
            } else {
                // transfer_type is "-1" for transfer_add and "0" for msisdn. Any other event name
                // leaves the previous value in place but still continues to PayRezult.
                AppState.cacheMap.put("transfer_type", "-1");
            }
        } else if (text1.equals("quarodex.mfexpress.send_transfer_msisdn")) {
            AppState.cacheMap.put("transfer_type", "0");
        }
        AppState.cacheMap.put("state", "ok");
        AppState.cacheMap.put("transfer_id", transferId);

        String s = (String)AppState.cacheMap.get("summa");
        AppState.logger.log("ConfirmPay", "getSumma() = "+ s, 0);
        // sum_with_comis is summa plus summa_full, for example "100" and "5" give 105. A missing
        // or empty summa stores "-1" instead.
        if ((s != null)&&(s.length() > 0))
        {

            double f1 = (double) Utility.parseAmount(s) + Utility.parseAmount((String)AppState.cacheMap.get("summa_full"));
            AppState.cacheMap.put("sum_with_comis", ""+f1);
        }
        else {
            AppState.cacheMap.put("sum_with_comis", "-1");
        }
        // The event value is summa cast to long, so any fractional part is dropped.
        AnalyticsTracker.sendEvent("transfer", "success", (String) AppState.cacheMap.get("method_type"),(long)Utility.parseAmount((String)AppState.cacheMap.get("summa")));
        Map<String, String> params = new HashMap<String, String>();
        params.put("Action", "success");
        // The Flurry parameter is keyed by method_type, with the raw summa text as its value.
        params.put((String)AppState.cacheMap.get("method_type"), (String)AppState.cacheMap.get("summa"));
        FlurryAgent.logEvent("transfer", params);

        if (text1.equals("quarodex.mfexpress.send_transfer_msisdn")) {
            // Only msisdn transfers send this record. transferId and the summa read above are
            // fixed when it is queued.
            activity.runOnUiThread(new ConfirmPayMsisdnAnalytics(this, transferId, s));
        }
        AppState.activityLauncher.openActivity(activity, PayRezult.class);
    }

    @Override
    public void trackRevenue(String text1, String text2) {
        if (text1.equals("quarodex.wallet.internet_off")) {
            activity.runOnUiThread(new ConfirmPayInternetOffToast(this, text2));
        } else if (text1.equals("error_answer_server")) {
            activity.runOnUiThread(new ConfirmPayErrorDialog(this, text2));
        } else if (text1.equals("quarodex.mfexpress.balance")) {
            activity.runOnUiThread(new ConfirmPayBalanceFail(this));
        } else if (text1.equals("quarodex.mfexpress.transfer_add")) {
            // Unlike success, transfer_add failure does not check is_card: it always records
            // transfer_type "-1" and opens PayRezult.
            activity.runOnUiThread(new ConfirmPayTransferAddFailHide(this));
            AppState.cacheMap.put("state", "error");
            AppState.cacheMap.put("transfer_type", "-1");
            AppState.cacheMap.put("text", text2);
            String s = (String)AppState.cacheMap.get("summa");
            AppState.logger.log("ConfirmPay", "getSumma() = "+ s, 0);
            if ((s != null)&&(s.length() > 0))
            {
                // Same sum as on success, added here in float. Example: "100" and "5" give 105.
                float f = Utility.parseAmount(s);
                float f1 = f + Utility.parseAmount((String)AppState.cacheMap.get("summa_full"));
                AppState.cacheMap.put("sum_with_comis", ""+f1);
            }
            else {
                AppState.cacheMap.put("sum_with_comis", "-1");
            }
            AnalyticsTracker.sendEvent("transfer", "fail", (String)AppState.cacheMap.get("method_type"),(long)Utility.parseAmount((String)AppState.cacheMap.get("summa")));
            Map<String, String> params = new HashMap<String, String>();
            params.put("Action", "fail");
            params.put((String)AppState.cacheMap.get("method_type"), (String)AppState.cacheMap.get("summa"));
            FlurryAgent.logEvent("transfer", params);

            AppState.activityLauncher.openActivity(activity, PayRezult.class);
        } else if (text1.equals("quarodex.mfexpress.send_transfer_msisdn")) {
            activity.runOnUiThread(new ConfirmPayHideProgressFail(this));
            AppState.cacheMap.put("state", "error");
            AppState.cacheMap.put("transfer_type", "0");
            AppState.cacheMap.put("text", text2);

            String s = (String)AppState.cacheMap.get("summa");
            if ((s != null)&&(s.length() > 0))
            {
                float f = Utility.parseAmount(s);
                float f1 = f + Utility.parseAmount((String)AppState.cacheMap.get("summa_full"));
                AppState.cacheMap.put("sum_with_comis", ""+f1);
            }
            else {
                AppState.cacheMap.put("sum_with_comis", "-1");
            }
            AppState.logger.log("ConfirmPay", "GoodID = " + AppState.goodId, 0);
            AnalyticsTracker.sendEvent("transfer", "fail", (String)AppState.cacheMap.get("method_type"),(long)Utility.parseAmount((String)AppState.cacheMap.get("summa")));
            Map<String, String> params = new HashMap<String, String>();
            params.put("Action", "fail");
            params.put((String)AppState.cacheMap.get("method_type"), (String)AppState.cacheMap.get("summa"));
            FlurryAgent.logEvent("transfer", params);

            AppState.activityLauncher.openActivity(activity, PayRezult.class);
        } else if (text1.equals("quarodex.mfexpress.send_transfer_card")) {
            // A failed card send only hides the loader and shows the toast. The activity stays
            // open and cacheMap is left unchanged.
            activity.runOnUiThread(new ConfirmPayCardFailToast(this, text2));
        }
    }

}
