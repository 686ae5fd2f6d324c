package quarodex.wallet;

import android.view.View;

import quarodex.wallet.core.parcelables.PrclFavour;

/**
 * Keeps its own favour reference, so favourites reordering doesn't change what this slot opens.
 */
class ThirdFavourClickListener implements View.OnClickListener {
    final LastEventsView owner;
    final PrclFavour favour;

    ThirdFavourClickListener(LastEventsView owner, PrclFavour favour) {
        this.owner = owner;
        this.favour = favour;
    }

    @Override
    public void onClick(View view) {
        owner.openFavour(this.favour);
    }
}
