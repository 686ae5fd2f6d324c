/*
 * Turns a tap on the payment confirm button into a request to the backend. For a transfer it
 * delegates to the activity's sendPayment. Otherwise it rebuilds activity.pendingItems as
 * name/value maps from the widgets listed in AppState.payData, then sends either a transfer-init
 * or a transfer-add request through AppState.connection and shows the loader. The response is not
 * handled here; it arrives later through the connection's listener.
 */
package quarodex.wallet.activities;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

import quarodex.wallet.AnalyticsTracker;
import quarodex.wallet.TabItem;
import quarodex.wallet.core.parcelables.PrclGoodList;
import quarodex.wallet.global.AppState;
import quarodex.wallet.global.Utility;

/**
 * Confirm button handler. It sends the transfer or the collected payment fields, or shows the demo
 * dialog when isWithoutAuth is set.
 */
class ConfirmPayClickListener2 implements View.OnClickListener {

    /**
     * Screen whose form widgets, pending items, service binding and loader this handler reads and
     * fills.
     */
    final ConfirmTestPay activity;

    ConfirmPayClickListener2(ConfirmTestPay activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        if (activity.isTransfer) {
            // Only the cached card name is logged before the transfer is handed to the activity.
            AppState.logger.log("ConfirmTestPay", "CardName = " + (String) AppState.cacheMap.get("card_name"), 1);
            if (!AppState.isWithoutAuth) {

                activity.sendPayment();
            } else {

                Utility.showDemoDialog(activity);
            }
        } else {


            if (!AppState.isWithoutAuth) {
                // Clearing first means a second tap rebuilds the list instead of appending another
                // copy of every field.
                activity.pendingItems.clear();
                for (int i = 0; i < AppState.payData.size(); i++) {
                    // Each payData entry pairs a field tag with the widget built for it; an entry
                    // of another type makes this cast throw ClassCastException.
                    TabItem dpc = (TabItem) AppState.payData.get(i);
                    Map<String, String> tmpMap = new HashMap<String, String>();
                    tmpMap.put("name", dpc.tag);
                    AppState.logger.log("ConfirmTestPay", "dpc.Name = " + dpc.tag, 0);
                    // payData entries and goodMethod fields are matched by index, so both must
                    // share order and length.
                    if (activity.goodMethod.getFields().get(i).getType().equals("list")) {
                        // A "list" field must be backed by a Spinner. The label shown is mapped
                        // back to the value of the first PrclGoodList entry with that label, so
                        // picking label "A" sends A's value, not its text. If no label matches,
                        // the map gets no "value" key.
                        Spinner temp = (Spinner) dpc.view;
                        String name = temp.getSelectedItem().toString();
                        AppState.logger.log("ConfirmTestPay", "Spinner: dpc.view.getString = " + temp.getSelectedItem().toString(), 0);
                        for (PrclGoodList dpcf : activity.goodMethod.getFields().get(i).getList()) {
                            if (dpcf.getLabel().equals(name)) {
                                tmpMap.put("value", dpcf.getValue());
                                AppState.logger.log("ConfirmTestPay", "Spinner: dpc.view.getValue = " + dpcf.getValue(), 0);
                                break;
                            }
                        }
                    } else {
                        EditText temp = (EditText) dpc.view;
                        // The "sum" field is passed through parseAmount and then turned back into
                        // text, so the number's string form is sent rather than what was typed;
                        // other fields are sent exactly as typed.
                        if (dpc.tag.equals("sum")) {
                            tmpMap.put("value", "" + Utility.parseAmount(temp.getText().toString()));
                        } else {
                            tmpMap.put("value", temp.getText().toString());
                        }
                        AppState.logger.log("ConfirmTestPay", "dpc.view.getString = " + temp.getText().toString(), 0);
                    }

                    // Items keep the same order as payData, so the request lists fields in form
                    // order.
                    activity.pendingItems.add(tmpMap);
                }
                // Uses connService, so this path needs the service to be bound already; a null
                // connService throws here.
                String good_id = activity.connService.getTestGoodById(AppState.goodId).getCatId();
                // For a good in category "311726", an extra "account" item with the cached
                // contact_phone is appended after the form fields.
                if (good_id.equals("311726")) {
                    Map<String, String> tmpMap = new HashMap<String, String>();
                    tmpMap.put("name", "account");
                    tmpMap.put("value", (String) AppState.cacheMap.get("contact_phone"));
                    activity.pendingItems.add(tmpMap);
                }

                // During first run a transfer-init request is sent with analytics events;
                // otherwise transfer-add is sent with the cached is_card flag, card id and aquier
                // id.
                if (AppState.isFirstRun) {
                    String cardId = (String) AppState.cacheMap.get("card_id");
                    // A card_id that is missing, "-1" or empty is sent as the literal text "null".
                    if (cardId == null || cardId.equals("-1") || cardId.length() == 0) {
                        cardId = "null";
                    }
                    // The long cast truncates the parsed amount, so 99.90 is reported as 99.
                    AnalyticsTracker.sendEvent("pay", "confirm", (String) AppState.cacheMap.get("method_type"), (long) Utility.parseAmount((String) AppState.cacheMap.get("summa")));
                    Map<String, String> params = new HashMap<>();
                    params.put("Action", "confirm");
                    // The Flurry parameter is keyed by the method type itself, with the raw summa
                    // text as its value.
                    params.put((String) AppState.cacheMap.get("method_type"), (String) AppState.cacheMap.get("summa"));
                    FlurryAgent.logEvent("pay", params);
                    // TrackPaymentRunnable and TrackTransactionRunnable later subtract this start
                    // time to get the elapsed time they report.
                    activity.startTime = System.currentTimeMillis();
                    AppState.connection.requestTransferInit(AppState.goodId, (String) AppState.cacheMap.get("method_type"), cardId, activity.pendingItems);
                } else {
                    // Boolean.parseBoolean gives true only for "true" in any letter case; null or
                    // any other text gives false.
                    AppState.connection.requestTransferAdd(AppState.goodId, Boolean.parseBoolean((String) AppState.cacheMap.get("is_card")), (String) AppState.cacheMap.get("card_id"), (String) AppState.cacheMap.get("aquier_id"), activity.pendingItems);
                }
                // The loader is shown after the request is queued and stays up until the response
                // path hides it.
                activity.loader.showDialog();

            } else {

                Utility.showDemoDialog(activity);
            }
        }
    }
}
