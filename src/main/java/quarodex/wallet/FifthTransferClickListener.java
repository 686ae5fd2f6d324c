package quarodex.wallet;

import android.view.View;

import quarodex.wallet.core.parcelables.PrclTransfer;
import quarodex.wallet.global.AppState;

/**
 * Reads history index 4 at click time, so it opens whatever entry sits there then.
 */
class FifthTransferClickListener implements View.OnClickListener {
    final LastEventsView owner;

    FifthTransferClickListener(LastEventsView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        this.owner.openHistory((PrclTransfer) AppState.history.get(4));
    }
}
