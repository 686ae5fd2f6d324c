package quarodex.wallet.activities;

import android.content.DialogInterface;

import quarodex.wallet.global.AppState;

/**
 * Positive button of the add-card dialog: clears isPayWithCard, then opens CardsEdit from PayChoose.
 */
class AddCardDialogClickListener implements DialogInterface.OnClickListener {
    final PayChooseItemClickListener listener;

    AddCardDialogClickListener(PayChooseItemClickListener l) {
        listener = l;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AppState.isPayWithCard = false;
        AppState.activityLauncher.openActivity(listener.choose, CardsEdit.class);
    }
}
