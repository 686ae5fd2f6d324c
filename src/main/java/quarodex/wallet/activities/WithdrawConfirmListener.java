/*
 * Runs when the withdraw dialog's positive button is pressed: clears the three destination flags,
 * shows the transfer progress dialog and asks the server to withdraw the outgoing transfer by its
 * reference. A null transfer does nothing.
 */
package quarodex.wallet.activities;

import android.content.DialogInterface;

import quarodex.wallet.global.AppState;
import quarodex.wallet.core.parcelables.PrclRemOutgoing;

class WithdrawConfirmListener implements DialogInterface.OnClickListener {
    final TransferCancelClickListener clickListener;
    /**
     * Fixed when the dialog is built, so a later change to transferPos does not change which
     * transfer this request withdraws.
     */
    final PrclRemOutgoing outgoing;
    WithdrawConfirmListener(TransferCancelClickListener act, PrclRemOutgoing outgoing) {
        clickListener = act;
        this.outgoing = outgoing;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (outgoing != null) {
            AppState.isToUnistream = false;
            AppState.isToCard = false;
            AppState.isToAccount = false;
            clickListener.activity.transferHelper.showDialog();
            AppState.connection.requestWithdrawTransfer(outgoing.getReference());
        }
    }
}
