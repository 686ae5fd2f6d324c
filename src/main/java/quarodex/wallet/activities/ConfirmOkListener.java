/*
 * Handles the OK button of the transfer confirmation dialog by reaching through
 * ConfirmTransferClickListener to its NewTransfer and calling confirmTransfer, whatever button
 * index is passed.
 */
package quarodex.wallet.activities;

import android.content.DialogInterface;

class ConfirmOkListener implements DialogInterface.OnClickListener {
    final ConfirmTransferClickListener owner;

    ConfirmOkListener(final ConfirmTransferClickListener owner)
    {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.owner.confirmTransfer();
    }
}
