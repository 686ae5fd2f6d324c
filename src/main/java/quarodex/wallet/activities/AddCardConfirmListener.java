/*
 * Handles the positive button of the add-card dialog built by TopUpClickListener: it clears
 * isPayWithCard and isBlocked, then opens CardsEdit from that listener's activity.
 */
package quarodex.wallet.activities;

import android.content.DialogInterface;

import quarodex.wallet.global.AppState;

class AddCardConfirmListener implements DialogInterface.OnClickListener {
    final TopUpClickListener parent;

    AddCardConfirmListener(TopUpClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AppState.isPayWithCard =
                false;
        AppState.isBlocked = false;
        AppState.activityLauncher.openActivity(parent.activity, CardsEdit.class);
    }
}
