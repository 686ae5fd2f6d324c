package quarodex.wallet;

import android.view.View;

import quarodex.wallet.core.parcelables.PrclTransfer;
import quarodex.wallet.global.AppState;

/**
 * Looks up history index 1 when clicked, not when the slot was filled.
 */
class SecondTransferClickListener implements View.OnClickListener {
    final LastEventsView owner;

    SecondTransferClickListener(LastEventsView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        this.owner.openHistory((PrclTransfer) AppState.history.get(1));
    }
}
