package quarodex.wallet.activities;

import android.view.View;

import quarodex.wallet.global.AppState;
import quarodex.wallet.global.Utility;

/**
 * Opens card editing with isPayWithCard and isBlocked cleared. Demo mode shows the demo dialog
 * instead and leaves both flags unchanged.
 */
class CardChooseClickListener2 implements View.OnClickListener {
    final CardChoose activity;

    CardChooseClickListener2(CardChoose act) {
        activity = act;
    }

    @Override public void onClick(View view) {
        if (!AppState.isWithoutAuth) {
            AppState.isPayWithCard = false;
            AppState.isBlocked = false;
            AppState.activityLauncher.openActivity(activity, CardsEdit.class);
        } else {
            Utility.showDemoDialog(activity);
        }
    }
}
