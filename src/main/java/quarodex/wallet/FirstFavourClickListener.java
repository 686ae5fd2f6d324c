package quarodex.wallet;

import android.view.View;

import quarodex.wallet.core.parcelables.PrclFavour;

/**
 * Opens the favour captured when the slot was filled. openFavour still checks its code against
 * favourites.
 */
class FirstFavourClickListener implements View.OnClickListener {
    final LastEventsView owner;
    final PrclFavour favour;

    FirstFavourClickListener(LastEventsView owner, PrclFavour favour) {
        this.owner = owner;
        this.favour = favour;
    }

    @Override
    public void onClick(View view) {
        owner.openFavour(this.favour);
    }
}
