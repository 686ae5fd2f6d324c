/*
 * Dialog button handler that opens the NewTransfer screen from CardsEdit through the shared
 * activity launcher.
 */
package quarodex.wallet.activities;

import android.content.DialogInterface;

import quarodex.wallet.global.AppState;

class CardsEditNewTransferListener implements DialogInterface.OnClickListener {
    final CardsEdit edit;

    CardsEditNewTransferListener(CardsEdit edit) {
        this.edit = edit;
    }

    public void onClick(DialogInterface dialog, int which) {
        AppState.activityLauncher.openActivity(this.edit, NewTransfer.class);
    }
}
