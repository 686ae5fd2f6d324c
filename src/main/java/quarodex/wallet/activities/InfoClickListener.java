/*
 * Opens the Info screen from the Settings activity through the shared activity launcher.
 */
package quarodex.wallet.activities;

import android.view.View;

import quarodex.wallet.global.AppState;

class InfoClickListener implements View.OnClickListener {

    final Settings activity;

    InfoClickListener(Settings activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AppState.activityLauncher.openActivity(activity, Info.class);
    }
}
