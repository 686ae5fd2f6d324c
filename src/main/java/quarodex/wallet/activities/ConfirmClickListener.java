/*
 * On click, shows ListTransfer's progress dialog, sets AppState.autoLogin and calls resumeData.
 */
package quarodex.wallet.activities;

import android.view.View;

import quarodex.wallet.global.AppState;

class ConfirmClickListener implements View.OnClickListener {

    final ListTransfer owner;

    ConfirmClickListener(final ListTransfer owner)
    {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.loadingDialog.showDialog();
        // TransferServiceConnection reads this flag when the service connects and then calls
        // resumeData as well.
        AppState.autoLogin = true;
        owner.resumeData();


    }
}
