/*
 * Handles payment results for ConfirmTestPay and turns them into UI work and navigation. trackPing
 * refreshes the balance. trackAlert handles a successful transfer_init: card payments move on to
 * CardsEdit, and other types record the outcome in AppState.cacheMap and open PayRezult.
 * trackRevenue handles errors, and a failed transfer_init also ends on PayRezult, with state
 * "error". View changes go through runOnUiThread, and cacheMap is written before openActivity is
 * called.
 */
package quarodex.wallet.activities;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

import quarodex.wallet.AnalyticsTracker;
import quarodex.wallet.events.RevenueTracker;
import quarodex.wallet.global.AppState;
import quarodex.wallet.global.Utility;

class PaymentResultListener implements RevenueTracker {

    final ConfirmTestPay activity;

    PaymentResultListener(ConfirmTestPay activity) {
        this.activity = activity;
    }


    /**
     * Only the balance ping is handled; RefreshAfterPayRunnable then hides the loader and redraws
     * the balance.
     */
    @Override
    public void trackPing(String s) {
        if (s.equals("quarodex.mfexpress.balance")) {
            activity.runOnUiThread(new RefreshAfterPayRunnable(this));
        }
    }

    @Override
    public void trackAlert(String action, String transferID) {
        // The loader is hidden for every alert, whatever the action.
        activity.runOnUiThread(new HideProgressOnSuccessRunnable(this));
        if (action.equals("quarodex.mfexpress.transfer_init")) {
            AppState.logger.log("ConfirmTestPay", "Ответ о платеже пришел: GlobalData.mDataConfirmContainer.getMethodType() = " + (String) AppState.cacheMap.get("method_type"), 1);

            // A "card" method type continues in CardsEdit, with the transfer id cached and
            // isBlocked set; any other type is finished here. A missing method_type throws
            // NullPointerException on this line.
            if (((String) AppState.cacheMap.get("method_type")).equals("card")) {
                AppState.logger.log("ConfirmTestPay", "Оплата с карты!!!! Идем в CardEdit", 1);
                AppState.isBlocked = true;
                AppState.isPayWithCard = false;
                AppState.logger.log("ConfirmTestPay", "transferID = " + transferID, 1);
                AppState.cacheMap.put("transfer_id", transferID);
                // TrackTransactionRunnable reads summa from cacheMap itself when it runs.
                activity.runOnUiThread(new TrackTransactionRunnable(this, transferID));
                AppState.activityLauncher.openActivity(activity, CardsEdit.class);
            } else {
                // These entries, with sum_with_comis below, are written before PayRezult opens.
                AppState.cacheMap.put("transfer_type", "-1");
                AppState.cacheMap.put("state", "ok");
                AppState.cacheMap.put("transfer_id", transferID);
                String summa = (String) AppState.cacheMap.get("summa");
                AppState.logger.log("ConfirmTestPay", "getSumma() = " + summa, 0);
                // sum_with_comis is summa plus summa_full, so 100 and 2.5 give "102.5"; a null or
                // empty summa stores "-1".
                if (summa != null && summa.length() > 0) {
                    double fsumma = Utility.parseAmount(summa);
                    double sumsumma = fsumma + Utility.parseAmount((String) AppState.cacheMap.get("summa_full"));
                    AppState.cacheMap.put("sum_with_comis", "" + sumsumma);
                } else {
                    AppState.cacheMap.put("sum_with_comis", "-1");
                }

                // The long cast drops the fraction, so 99.90 is reported as 99.
                AnalyticsTracker.sendEvent("pay", "success", (String) AppState.cacheMap.get("method_type"), (long) Utility.parseAmount((String) AppState.cacheMap.get("summa")));
                Map<String, String> params = new HashMap<>();
                params.put("Action", "success");
                params.put((String) AppState.cacheMap.get("method_type"), (String) AppState.cacheMap.get("summa"));
                FlurryAgent.logEvent("pay", params);

                // Tracking receives the raw summa text read above, not the total that includes
                // commission.
                activity.runOnUiThread(new TrackPaymentRunnable(this, transferID, summa));

                AppState.activityLauncher.openActivity(activity, PayRezult.class);
            }
        }
    }

    @Override
    public void trackRevenue(String action, String result) {

        // Every trackRevenue call hides the loader first, including the balance action, which is
        // not an error.
        activity.runOnUiThread(new HideProgressOnErrorRunnable(this));
        // internet_off shows a toast, a server error shows a dialog, and balance redraws the
        // balance view; a transfer_init failure is handled below.
        if (action.equals("quarodex.wallet.internet_off")) {
            activity.runOnUiThread(new ShowToastRunnable(this, result));
        } else if (action.equals("error_answer_server")) {
            activity.runOnUiThread(new ShowErrorDialogRunnable(this, result));
        } else if (action.equals("quarodex.mfexpress.balance")) {
            activity.runOnUiThread(new ReloadBalanceRunnable(this));
        } else if (action.equals("quarodex.mfexpress.transfer_init")) {
            // A failed transfer_init reports "fail" to both analytics services. It then stores
            // state "error" and the server text under "text" before PayRezult opens.
            AnalyticsTracker.sendEvent("pay", "fail", (String) AppState.cacheMap.get("method_type"), (long) Utility.parseAmount((String) AppState.cacheMap.get("summa")));
            Map<String, String> params = new HashMap<>();
            params.put("Action", "fail");
            params.put((String) AppState.cacheMap.get("method_type"), (String) AppState.cacheMap.get("summa"));
            FlurryAgent.logEvent("pay", params);
            AppState.cacheMap.put("transfer_type", "-1");
            AppState.cacheMap.put("state", "error");
            AppState.cacheMap.put("text", result);
            String summa = (String) AppState.cacheMap.get("summa");
            AppState.logger.log("ConfirmTestPay", "getSumma() = " + summa, 0);
            if (summa != null && summa.length() > 0) {
                // Float arithmetic is used here, while the success path uses double; the example
                // 100 + 2.5 still gives "102.5".
                float fsumma = Utility.parseAmount(summa);
                float sumsumma = fsumma + Utility.parseAmount((String) AppState.cacheMap.get("summa_full"));
                AppState.cacheMap.put("sum_with_comis", "" + sumsumma);
            } else {
                AppState.cacheMap.put("sum_with_comis", "-1");
            }
            AppState.activityLauncher.openActivity(activity, PayRezult.class);
        }

    }


}
