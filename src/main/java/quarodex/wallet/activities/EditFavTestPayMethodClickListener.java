/*
 * Opens GetPayMethods from EditFavTest through AppState.activityLauncher, setting the activity's
 * loaded flag to true before the launch.
 */
package quarodex.wallet.activities;

import android.view.View;

import quarodex.wallet.global.AppState;

class EditFavTestPayMethodClickListener implements View.OnClickListener {

    final EditFavTest activity;

    EditFavTestPayMethodClickListener(EditFavTest parent) {
        activity = parent;
    }

    @Override
    public void onClick(View view) {
        activity.loaded = true;
        AppState.activityLauncher.openActivity(activity, GetPayMethods.class);
    }
}
