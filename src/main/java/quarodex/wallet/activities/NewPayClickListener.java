/*
 * Clears AppState.isTest before opening the NewPay screen, so that screen always starts with the
 * flag false.
 */
package quarodex.wallet.activities;

import android.view.View;

import quarodex.wallet.global.AppState;

class NewPayClickListener implements View.OnClickListener {
    final Common activity;

    NewPayClickListener(Common parent) {
        activity = parent;
    }

    @Override
    public void onClick(View v) {
        AppState.isTest = false;
        AppState.activityLauncher.openActivity(activity, NewPay.class);
    }
}
