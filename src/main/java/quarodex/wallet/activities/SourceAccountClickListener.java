/*
 * Starts source selection from NewTransfer. It saves the form input and sets the origin flags so
 * NewTransfer counts as the caller of a card selection. It then logs the choice to
 * AnalyticsTracker and Flurry and opens CardChoose.
 */
package quarodex.wallet.activities;

import android.view.View;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

import quarodex.wallet.AnalyticsTracker;
import quarodex.wallet.global.AppState;

class SourceAccountClickListener implements View.OnClickListener {
    final NewTransfer transfer;

    SourceAccountClickListener(NewTransfer t) {
        transfer = t;
    }

    @Override
    public void onClick(View v) {
        // Saved first, while the form still holds the user's entries.
        transfer.saveInput();
        AppState.isSelectCard = true;
        AppState.isFromNewTransfer   = true;
        AppState.isFromFillBalance   = false;
        AppState.isFromTransfer    = false;

        AnalyticsTracker.sendEvent("transfer", "edit_param", "source", 0L);

        Map<String, String> listParams = new HashMap<String, String>();
        listParams.put("edit_param", "source");
        FlurryAgent.logEvent("transfer", listParams);

        AppState.activityLauncher.openActivity(transfer, CardChoose.class);
    }
}
