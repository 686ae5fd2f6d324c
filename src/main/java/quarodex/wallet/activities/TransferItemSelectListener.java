package quarodex.wallet.activities;

import android.view.View;
import android.widget.AdapterView;

import quarodex.wallet.core.parcelables.PrclRemIncoming;
import quarodex.wallet.global.AppState;

/**
 * Opens an incoming transfer by its position in AppState.incomingTransfers.
 */
class TransferItemSelectListener implements AdapterView.OnItemClickListener {
    final ListTransfer owner;

    TransferItemSelectListener(final ListTransfer owner)
    {
        this.owner = owner;
    }

    @Override
    public void onItemClick (AdapterView<?> adapter, View view, int position, long id) {

        AppState.transferPos = position;

        // When isWithoutAuth is set, the request goes out with no progress indicator.
        if(!AppState.isWithoutAuth)
            owner.loadingDialog.showDialog();

        // The position must index AppState.incomingTransfers, and that item must be a PrclRemIncoming, or
        // the cast throws.
        AppState.connection.requestTransferReceiveMethods(((PrclRemIncoming)AppState.incomingTransfers.get(position)).getReference());
    }
}
