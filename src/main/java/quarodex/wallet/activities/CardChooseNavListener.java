/*
 * Opens CardChoose from the TansferInfo screen in card-selection mode, first setting the shared
 * AppState flags that mark the visit as coming from a transfer rather than from balance filling or
 * a new transfer.
 */
package quarodex.wallet.activities;

import android.view.View;

import quarodex.wallet.global.AppState;

class CardChooseNavListener implements View.OnClickListener {
    final TansferInfo activity;
    CardChooseNavListener(TansferInfo act) {
        activity = act;
    }

    @Override
    public void onClick(View v) {
        AppState.isFromTransfer = true;
        AppState.isSelectCard = true;
        AppState.isFromFillBalance = false;
        AppState.isFromNewTransfer = false;
        AppState.activityLauncher.openActivity(activity, CardChoose.class);
    }
}
