/*
 * Click handler for the side menu's history button: it shows btnHistoryOff in place of btnHistory,
 * finishes every tracked activity and opens ListHistory, then empties cacheMap and payData, resets
 * filterSettings and clears isTransfer.
 */
package quarodex.wallet;

import android.view.View;

import quarodex.wallet.activities.ListHistory;
import quarodex.wallet.global.AppState;

class HistoryClickListener implements View.OnClickListener {

    final SlideMenuManager manager;

    HistoryClickListener(SlideMenuManager master
    ) {
        manager = master;
    }

    @Override
    public void onClick(View v) {
        manager.btnHistory.setVisibility(View.GONE);
        manager.btnHistoryOff.setVisibility(View.VISIBLE);

        AppState.activityLauncher.openActivityClearingStack(manager.activity, ListHistory.class);

        AppState.cacheMap.clear();
        AppState.payData.clear();

        AppState.filterSettings.reset();

        AppState.isTransfer = false;
    }
}
