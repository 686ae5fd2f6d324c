/*
 * Maps the position tapped in the settings list to a screen opened through the activity launcher.
 * Positions 2, 4 and 5 open the same SettingsOther screen and pass the variant through the
 * "setting_type" entry in AppState.cacheMap. Positions outside 0 to 5 do nothing.
 */
package quarodex.wallet.activities;

import android.view.View;
import android.widget.AdapterView;

import quarodex.wallet.global.AppState;

class SettingsItemClickListener implements AdapterView.OnItemClickListener {

    final Settings activity;

    SettingsItemClickListener (Settings activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        switch (arg2) {
            case 0:
                AppState.activityLauncher.openActivity(activity, ChangePass.class);
                break;
            case 1:
                // The four origin flags are reset to false before CardChoose opens, so values left
                // from an earlier flow do not carry over.
                AppState.isFromFillBalance = false;
                AppState.isFromNewTransfer = false;
                AppState.isFromTransfer = false;
                AppState.isSelectCard = false;
                AppState.activityLauncher.openActivity(activity, CardChoose.class);
                break;
            case 2:
                AppState.cacheMap.put("setting_type", "0");
                AppState.activityLauncher.openActivity(activity, SettingsOther.class);
                break;
            case 3:
                AppState.activityLauncher.openActivity(activity, ChangeRegion.class);
                break;
            case 4:
                // Position 4 picks type "1" when the user-type flag is set and "2" otherwise,
                // which is the same value that position 5 always uses.
                if (AppState.userInfo.isMegafonUser()) AppState.cacheMap.put("setting_type", "1");
                else AppState.cacheMap.put("setting_type", "2");
                AppState.activityLauncher.openActivity(activity, SettingsOther.class);
                break;
            case 5:
                AppState.cacheMap.put("setting_type", "2");
                AppState.activityLauncher.openActivity(activity, SettingsOther.class);
                break;
        }
    }
}
