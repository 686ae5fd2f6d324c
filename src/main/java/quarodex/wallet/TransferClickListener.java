package quarodex.wallet;

import android.view.View;

import quarodex.wallet.core.parcelables.PrclTransfer;
import quarodex.wallet.global.AppState;

class TransferClickListener implements View.OnClickListener {

    final LastEventsView owner;

    TransferClickListener(LastEventsView master) {
        owner = master;
    }

    @Override
    public void onClick(View v) {

        // Opens entry 3 of AppState.history. The list must hold at least four items, and that
        // entry must be a PrclTransfer.
        owner.openHistory((PrclTransfer) AppState.history.get(3));
    }
}
