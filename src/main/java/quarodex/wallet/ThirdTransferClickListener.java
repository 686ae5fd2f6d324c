package quarodex.wallet;

import android.view.View;

import quarodex.wallet.core.parcelables.PrclTransfer;
import quarodex.wallet.global.AppState;

/**
 * Fetches history index 2 at click time. A reordered list changes which entry opens.
 */
class ThirdTransferClickListener implements View.OnClickListener {
    final LastEventsView owner;

    ThirdTransferClickListener(LastEventsView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        this.owner.openHistory((PrclTransfer) AppState.history.get(2));
    }
}
