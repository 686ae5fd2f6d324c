/*
 * Handles a tap in the GetPayMethods list by mapping the row to an AppState.cards entry and
 * writing the chosen method into AppState.cacheMap under card_name, card_id, aquier_id, is_card
 * and method_type. It then closes the top activity. The position one past the last card stands for
 * an extra choice that gets fixed values instead of card data.
 */
package quarodex.wallet.activities;

import android.view.View;
import android.widget.AdapterView;

import quarodex.wallet.ItemData;
import quarodex.wallet.global.AppState;

class MethodItemClickListener
implements AdapterView.OnItemClickListener {

    final GetPayMethods host;

    MethodItemClickListener(GetPayMethods host) {
        this.host = host;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // For non-Megafon users the list omits cards entry 0, so row positions shift by one:
        // row 0 maps to cards[1].
        if (!AppState.userInfo.isMegafonUser()) {
            position++;
        }
        // For a card row, the item's name, value, description and visible go to the four cache
        // keys, and visible picks method_type "card" over "megafon".
        if (position >= 0 && position < AppState.cards.size()) {
            AppState.logger.log("GetPayMethods", "\u0412\u044b\u0431\u0440\u0430\u043b\u0438 \u0438\u0437 \u043e\u0441\u043d\u043e\u0432\u043e\u043d\u043e\u0433\u043e \u0441\u043f\u0438\u0441\u043a\u0430 \u0441\u043f\u043e\u0441\u043e\u0431 \u043e\u043f\u043b\u0430\u0442\u044b", 0);
            AppState.cacheMap.put("card_name", ((ItemData) AppState.cards.get(position)).name);
            AppState.cacheMap.put("card_id", ((ItemData) AppState.cards.get(position)).value);
            AppState.cacheMap.put("aquier_id", ((ItemData) AppState.cards.get(position)).description);
            AppState.cacheMap.put("is_card", Boolean.toString(((ItemData) AppState.cards.get(position)).visible));
            if (((ItemData) AppState.cards.get(position)).visible) {
                AppState.cacheMap.put("method_type", "card");
            } else {
                AppState.cacheMap.put("method_type", "megafon");
            }
        }
        // The position equal to cards.size() is the extra row, so with 3 cards and isMegafonUser()
        // false, row 2 becomes 3 and matches. It stores card_id "-1", an empty aquier_id and
        // is_card "true".
        if (position == AppState.cards.size()) {
            AppState.logger.log("GetPayMethods", "\u0412\u044b\u0431\u0440\u0430\u043b\u0438 \u0441\u043e\u0437\u0434\u0430\u043d\u0438\u0435 \u043a\u0430\u0440\u0442\u044b \u0431\u0430\u043d\u043a\u043e\u0432\u0441\u043a\u043e\u0439 + \u043f\u0435\u0440\u0435\u0432\u043e\u0434", 0);
            AppState.cacheMap.put("card_name", "\u0411\u0430\u043d\u043a\u043e\u0432\u0441\u043a\u0430\u044f \u043a\u0430\u0440\u0442\u0430");
            AppState.cacheMap.put("card_id", "-1");
            AppState.cacheMap.put("aquier_id", "");
            AppState.cacheMap.put("is_card", "true");
            AppState.cacheMap.put("method_type", "card");
        }
        if (!AppState.isTest) {
        }
        // This runs for every tap, so a position past cards.size() closes the screen with cacheMap
        // left unchanged.
        AppState.activityLauncher.finishTopActivity();
    }
}
