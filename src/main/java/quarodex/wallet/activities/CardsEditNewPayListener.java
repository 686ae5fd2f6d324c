/*
 * Dialog button handler that opens the NewPay screen from CardsEdit through the shared activity
 * launcher.
 */
package quarodex.wallet.activities;

import android.content.DialogInterface;

import quarodex.wallet.global.AppState;

class CardsEditNewPayListener implements DialogInterface.OnClickListener {
    final CardsEdit edit;

    CardsEditNewPayListener(CardsEdit edit) {
        this.edit = edit;
    }

    public void onClick(DialogInterface dialog, int which) {
        AppState.activityLauncher.openActivity(this.edit, NewPay.class);
    }
}
