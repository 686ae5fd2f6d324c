/*
 * Opens card selection from NewTransfer's source card view. It stores the form input, sets
 * isSelectCard and isFromNewTransfer while clearing the fill-balance and transfer origin flags,
 * reports the "source" edit to both analytics services, and then starts CardChoose.
 */
package quarodex.wallet.activities;

import android.view.View;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

import quarodex.wallet.AnalyticsTracker;
import quarodex.wallet.global.AppState;

class SourceCardClickListener implements View.OnClickListener {
    final NewTransfer transfer;

    SourceCardClickListener(NewTransfer t) {
        transfer = t;
    }

    @Override
    public void onClick(View v) {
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
