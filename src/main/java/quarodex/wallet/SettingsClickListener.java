/*
 * Click handler for the side menu's settings button: it shows btnSettingsOff in place of
 * btnSettings, finishes every tracked activity and opens Settings, then empties cacheMap and
 * payData, resets filterSettings and clears isTransfer.
 */
package quarodex.wallet;

import android.view.View;

import quarodex.wallet.activities.Settings;
import quarodex.wallet.global.AppState;

class SettingsClickListener implements View.OnClickListener {

    final SlideMenuManager manager;

    SettingsClickListener(SlideMenuManager master
    ) {
        manager = master;
    }

    @Override
    public void onClick(View v) {
        manager.btnSettings.setVisibility(View.GONE);
        manager.btnSettingsOff.setVisibility(View.VISIBLE);

        AppState.activityLauncher.openActivityClearingStack(manager.activity, Settings.class);

        AppState.cacheMap.clear();
        AppState.payData.clear();

        AppState.filterSettings.reset();

        AppState.isTransfer = false;
    }
}
