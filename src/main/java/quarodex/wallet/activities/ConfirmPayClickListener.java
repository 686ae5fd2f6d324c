/*
 * Drives the confirm button of ConfirmPay. In transfer mode it defers to ConfirmPay.sendPayment.
 * Otherwise it turns each row of AppState.payData into a name/value map in activity.pendingItems.
 * It then sends either requestTransferInit or requestTransferAdd, using ids read from
 * AppState.cacheMap, and shows the loader.
 */
package quarodex.wallet.activities;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import quarodex.wallet.TabItem;
import quarodex.wallet.core.parcelables.PrclField;
import quarodex.wallet.core.parcelables.PrclGood;
import quarodex.wallet.core.parcelables.PrclGoodList;
import quarodex.wallet.global.AppState;
import quarodex.wallet.global.Utility;

/**
 * Submits the payment form, or shows the demo dialog when isWithoutAuth is set.
 */
class ConfirmPayClickListener implements View.OnClickListener {

    final ConfirmPay activity;

   ConfirmPayClickListener(ConfirmPay aMainContext) {
        activity = aMainContext;
    }

    @Override
    public void onClick(View v) {
        if (activity.isTransfer) {

            // Logged in transfer mode only; the card name itself is not used here.
            AppState.logger.log("ConfirmPay", "CardName = "+ (String)AppState.cacheMap.get("card_name"),1);
                if (!AppState.isWithoutAuth) {
                    activity.sendPayment();
                } else {
                    Utility.showDemoDialog(activity);
                }


        } else if (!AppState.isWithoutAuth) {
            int i = 0;
            // connService is set by ConfirmPayServiceConnection once the service connects; before
            // that it is null and this call fails.
            PrclGood conService = activity.connService.getGoodById(AppState.goodId);
            // Cleared first so that a repeated click sends only the current form, not the rows of
            // the previous one.
            activity.pendingItems.clear();
            // payData entries pair with the good's fields by position i. Both lists must share
            // the same order, and the fields list must be at least as long.
            for (TabItem dpc: (ArrayList<TabItem>) AppState.payData)
                {

                    Map <String, String> item = new HashMap<String, String>();
                    item.put("name", dpc.tag);
                    AppState.logger.log("ConfirmPay", "dpc.Name = " + dpc.tag, 0);
                    // A field of type "list" must have a Spinner as its view. Every other type is
                    // cast to EditText, so a mismatch between the field type and the view throws
                    // ClassCastException.
                    if (((PrclField) conService.getFields().get(i)).getType().equals("list")) {
                        Spinner s = (Spinner)dpc.view;
                        String selString = s.getSelectedItem().toString();
                        AppState.logger.log("ConfirmPay", "Spinner: dpc.view.getString = " + s.getSelectedItem().toString(), 0);
                        // Map the selected caption back to its value; nothing is put if none matches
                        for (PrclGoodList good: ((PrclField) conService.getFields().get(i)).getList()) {
                            if (good.getLabel().equals(selString)) {
                                item.put("value", good.getValue());
                                AppState.logger.log("ConfirmPay", "Spinner: dpc.view.getValue = " + good.getValue(), 0);
                                break;
                            }
                        }
                    } else {
                        EditText t = (EditText)dpc.view;
                        if (dpc.tag.equals("sum")) {
                            // The "sum" row is normalised through Utility.parseAmount and sent as
                            // that number's string, not as the raw text. All other rows send the
                            // text unchanged.
                            item.put("value", "" + Utility.parseAmount(t.getText().toString()));
                        } else {
                            item.put("value", t.getText().toString());
                        }

                        AppState.logger.log("ConfirmPay", "dpc.view.getString = " + t.getText().toString(), 0);
                    }
                    activity.pendingItems.add(item);
                i++;
                }
            // On the first run the transfer is initialised with method_type. Later runs add to it
            // with is_card and aquier_id. Boolean.parseBoolean gives false for a missing or
            // non-"true" is_card.
            if (AppState.isFirstRun) {
                AppState.connection.requestTransferInit(AppState.goodId, (String) AppState.cacheMap.get("method_type"), (String) AppState.cacheMap.get("card_id"), activity.pendingItems);
            } else {
                AppState.connection.requestTransferAdd(AppState.goodId, Boolean.parseBoolean((String) AppState.cacheMap.get("is_card")), (String) AppState.cacheMap.get("card_id"), (String) AppState.cacheMap.get("aquier_id"), activity.pendingItems);
            }
            // The loader is shown after the request call returns.
            activity.loader.showDialog();
        } else
            Utility.showDemoDialog(activity);
    }
}
