package quarodex.wallet.activities;

import android.view.View;

import quarodex.wallet.global.AppState;

/**
 * Sets isAdmin and hasAddress true and hasEmail and hasPhone false before opening CardChoose.
 */
class CardChooseOpenListener implements View.OnClickListener {
    final TansferInfo activity;
    CardChooseOpenListener(TansferInfo act) {
        activity = act;
    }

    @Override
    public void onClick(View v) {
        AppState.isAdmin = true;
        AppState.hasAddress = true;
        AppState.hasEmail = false;
        AppState.hasPhone = false;
        AppState.activityLauncher.openActivity(activity, CardChoose.class);
    }
}
