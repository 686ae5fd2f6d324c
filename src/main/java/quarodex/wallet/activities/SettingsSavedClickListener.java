/*
 * Applies the saved SMS-confirmation choice to userInfo when the success dialog's button is
 * pressed, then closes the screen. Only the exact string true enables it; any other selectedValue
 * disables it.
 */
package quarodex.wallet.activities;

import android.content.DialogInterface;

import quarodex.wallet.global.AppState;

class SettingsSavedClickListener implements DialogInterface.OnClickListener {
    final SettingsSavedRunnable runnable;
    SettingsSavedClickListener(SettingsSavedRunnable act) {
        runnable = act;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if(runnable.listener.activity.selectedValue.equals("true")){
            AppState.userInfo.setSmsConfirmEnabled(true);
        } else {
            AppState.userInfo.setSmsConfirmEnabled(false);
        }
        AppState.activityLauncher.finishTopActivity();
    }
}
