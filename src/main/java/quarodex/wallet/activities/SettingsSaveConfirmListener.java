package quarodex.wallet.activities;

import android.content.DialogInterface;

import quarodex.wallet.global.AppState;

/**
 * Writes userInfo's settings to preferences and goes back. Nothing is written if the dialog is
 * dismissed another way.
 */
class SettingsSaveConfirmListener implements DialogInterface.OnClickListener {

    final SettingsSaveClickListener clickListener;
    SettingsSaveConfirmListener(SettingsSaveClickListener act) {
        clickListener = act;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        clickListener.activity.settingsStore.saveUser(AppState.userInfo);
        AppState.activityLauncher.finishTopActivity();
    }
}
