/*
 * Handles the confirm button of the top-up screen. It finds the position of the cached card_id in
 * AppState.cards and, when authorised, shows the progress dialog and sends the topup confirm
 * events. It then asks AppState.connection to refill the balance of that card by the typed amount.
 * The outcome is delivered later to ConfirmFillListener, which opens PayRezult.
 */
package quarodex.wallet.activities;

import android.view.View;

import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import quarodex.wallet.AnalyticsTracker;
import quarodex.wallet.ItemData;
import quarodex.wallet.global.AppState;
import quarodex.wallet.global.Utility;

class ConfirmFillButtonClick implements View.OnClickListener {

    final ConfirmFill innerObject;

    ConfirmFillButtonClick(ConfirmFill aMainContext) {
        innerObject = aMainContext;
    }

    @Override
    public void onClick(View v) {
        // i ends as the position of the first cards entry whose value equals card_id. With no
        // match it ends at the list size.
        int i = 0;
        // AppState.cards is cast to a list of ItemData, so each entry's value is compared as a
        // card id.
        for(ItemData cardsData: (ArrayList<ItemData>) AppState.cards) {
            AppState.logger.log("ConfirmFill","cc.CardID = " + cardsData.value, 1);
            AppState.logger.log("ConfirmFill","GlobalData.mDataConfirmContainer.getCardID() = " + AppState.cacheMap.get("card_id"),1);
            if (cardsData.value.equals(AppState.cacheMap.get("card_id"))) {
                break;
            }
            i++;
        }
        AppState.logger.log("ConfirmFill","position = " + i, 1);

        // In isWithoutAuth mode nothing is sent; a demo dialog is shown instead.
        if (!AppState.isWithoutAuth) {
            // A card_id that is missing from the list leaves i equal to the size, and the click
            // then does nothing: no dialog, events or request.
            if (i >= AppState.cards.size()) {
                return;
            }
            innerObject.activityBinder.showDialog();
            AnalyticsTracker.sendEvent("topup", "confirm", "", 0l);
            Map<String, String> params = new HashMap<String, String>();
            params.put("Action", "confirm");
            FlurryAgent.logEvent("topup", params);
            // The amount text is parsed with Integer.parseInt and turned back into a string, so
            // "050" is sent as "50". Empty or decimal text such as "10.5" throws
            // NumberFormatException here.
            AppState.connection.requestRefillBalance(((ItemData) AppState.cards.get(i)).value, ""+Integer.parseInt(innerObject.amountText.getText().toString()));
        } else {
            Utility.showDemoDialog(innerObject);
        }


    }

}
