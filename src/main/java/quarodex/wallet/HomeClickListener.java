/*
 * Click handler for the side menu's home button: it marks Home as selected, finishes the tracked
 * activities and opens Common, then empties the caches, resets filterSettings and clears
 * isTransfer.
 */
package quarodex.wallet;

import android.view.View;

import quarodex.wallet.activities.Common;
import quarodex.wallet.global.AppState;

class HomeClickListener implements View.OnClickListener {

    final SlideMenuManager manager;

    HomeClickListener(SlideMenuManager master
    ) {
        manager = master;
    }

    @Override
    public void onClick(View v) {
        manager.btnHome.setVisibility(View.GONE);
        manager.btnHomeOff.setVisibility(View.VISIBLE);

        // startActivity only queues the launch, so the new screen is created after this handler
        // returns, when the reset below has already run.
        AppState.activityLauncher.openActivityClearingStack(manager.activity, Common.class);

        AppState.cacheMap.clear();
        AppState.payData.clear();

        AppState.filterSettings.reset();

        AppState.isTransfer = false;
    }
}
