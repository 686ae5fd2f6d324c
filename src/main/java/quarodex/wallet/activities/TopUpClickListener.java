package quarodex.wallet.activities;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import quarodex.wallet.AnalyticsTracker;
import quarodex.wallet.ItemData;
import quarodex.wallet.R;
import quarodex.wallet.global.AppState;

/**
 * Starts a top-up from the Common screen by counting visible cards. With at least one, it clears
 * the cache, logs analytics and Flurry events, and opens FillBalance. With none, it offers a
 * dialog whose add-card button leads to AddCardConfirmListener, which opens CardsEdit.
 */
class TopUpClickListener implements View.OnClickListener {
    final Common activity;

    TopUpClickListener(Common parent) {
        activity = parent;
    }

    @Override
    public void onClick(View v) {
        int items = 0;
        ItemData item;

        // While the user is not a MegaFon user, only an in-progress toast is shown and nothing
        // opens.
        if (AppState.userInfo.isMegafonUser()) {
            // Counts cards entries whose visible flag is set; hidden items do not count.
            for (Iterator<ItemData> iter = AppState.cards.iterator(); iter
                    .hasNext(); ) {
                item = iter.next();
                if (item.visible)
                    items++;
            }

            // For example, three cards with one visible give items = 1 and open FillBalance, while
            // three hidden cards give 0 and show the dialog. An empty card list also gives 0.
            if (items != 0) {
                // cacheMap is emptied before FillBalance opens, as TransferInitClickListener also
                // does before NewTransfer.
                AppState.cacheMap.clear();
                AnalyticsTracker.sendEvent("topup", "init", "", 0L);
                Map<String, String> params = new HashMap<>();
                params.put("Action", "init");
                FlurryAgent.logEvent("topup", params);
                AppState.activityLauncher.openActivity(activity, FillBalance.class);
            } else {
                new AlertDialog.Builder(activity)
                        .setTitle(R.string.NewTransf_Dialog_TitleInfo)
                        .setMessage(R.string.PayChoose_DialogMessage)
                        .setPositiveButton(R.string.Btn_AddCard, new AddCardConfirmListener(this))
                        .setNegativeButton(R.string.Btn_Cancel, null).show();
            }
        } else {
            Toast.makeText(activity, R.string.InProgress, Toast.LENGTH_SHORT)
                    .show();
        }
    }
}
