package quarodex.wallet.activities;

import android.view.View;

import quarodex.wallet.global.AppState;

/**
 * Sets isFromTransfer and isSelectCard true and isFromFillBalance and isFromNewTransfer false before opening CardChoose.
 */
class CardChooseOpenListener implements View.OnClickListener {
    final TansferInfo activity;
    CardChooseOpenListener(TansferInfo act) {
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
