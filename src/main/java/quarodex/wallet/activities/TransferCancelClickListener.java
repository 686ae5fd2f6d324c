/*
 * Starts cancelling the transfer shown on TansferInfo, picked from the shared list by
 * AppState.transferPos. An incoming transfer is rejected at once; an outgoing one first asks for
 * confirmation, and WithdrawConfirmListener sends the withdraw request. Either request shows the
 * transfer progress dialog, and TransferInfoListener handles the reply. Demo mode shows the demo
 * dialog instead.
 */
package quarodex.wallet.activities;

import android.app.AlertDialog;
import android.view.View;

import quarodex.wallet.R;
import quarodex.wallet.global.AppState;
import quarodex.wallet.global.Utility;
import quarodex.wallet.core.parcelables.PrclRemIncoming;
import quarodex.wallet.core.parcelables.PrclRemOutgoing;

class TransferCancelClickListener implements View.OnClickListener {
    final TansferInfo activity;
    TransferCancelClickListener(TansferInfo act) {
        activity = act;
    }

    @Override
    public void onClick(View v) {
        if(!AppState.isWithoutAuth) {
            if (activity.isIncoming) {
                // A null entry at transferPos skips the request without any message.
                PrclRemIncoming remitance = (PrclRemIncoming) AppState.incomingTransfers.get(AppState.transferPos);
                if (remitance != null) {
                    // The three destination flags are cleared before the reject request is sent.
                    AppState.isToUnistream = false;
                    AppState.isToCard = false;
                    AppState.isToAccount = false;
                    activity.transferHelper.showDialog();
                    AppState.connection.requestRejectTransfer(remitance.getReference());
                }
            } else {
                PrclRemOutgoing remitance = (PrclRemOutgoing) AppState.outgoingTransfers.get(AppState.transferPos);
                // The message embeds the transfer reference; Cancel only dismisses, and the
                // withdraw button hands the chosen transfer to WithdrawConfirmListener.
                new AlertDialog.Builder(activity)
                        .setTitle(R.string.Common_Dialog_TitleInfo)
                        .setMessage(activity.getString(R.string.TransferInfo_Dialog_TitleMessage, remitance.getReference()))
                        .setNegativeButton(R.string.Btn_Cancel, null)
                        .setPositiveButton(R.string.Btn_Withdraw, new WithdrawConfirmListener(this, remitance))
                        .show();
            }
        } else {
            Utility.showDemoDialog(activity);
        }
    }
}
