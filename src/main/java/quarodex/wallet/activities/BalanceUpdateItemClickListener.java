package quarodex.wallet.activities;

import android.view.View;
import android.widget.AdapterView;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

import quarodex.wallet.AnalyticsTracker;
import quarodex.wallet.ItemData;
import quarodex.wallet.global.AppState;

/**
 * Tapping a hidden goods item requests a fresh balance.
 */
class BalanceUpdateItemClickListener implements AdapterView.OnItemClickListener {
    final Common activity;

    BalanceUpdateItemClickListener(Common parent) {
        activity = parent;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ItemData item;

        // position indexes cards directly, so the adapter must list goods in the same order.
        item = (ItemData) AppState.cards.get(position);
        if (!item.visible) {
            // Nothing happens while the user is not a MegaFon user or in isWithoutAuth mode.
            if (AppState.userInfo.isMegafonUser() && !AppState.isWithoutAuth) {
                // With pausedFlag false, a failure of this refresh neither blocks nor schedules a
                // retry.
                activity.pausedFlag = false;
                AnalyticsTracker.sendEvent("balance", "update", "", 0L);

                Map<String, String> params = new HashMap<>();

                params.put("Action", "update");
                FlurryAgent.logEvent("balance", params);

                AppState.showHints = true;

                AppState.connection.requestBalance();
            }
        }
    }
}
