package quarodex.wallet;

import android.view.View;

import quarodex.wallet.core.parcelables.PrclFavour;

/**
 * The favour is fixed at bind time. Clicks pass it to openFavour, which checks favourites codes.
 */
class FifthFavourClickListener implements View.OnClickListener {
    final LastEventsView owner;
    final PrclFavour favour;

    FifthFavourClickListener(LastEventsView owner, PrclFavour favour) {
        this.owner = owner;
        this.favour = favour;
    }

    @Override
    public void onClick(View view) {
        owner.openFavour(this.favour);
    }
}
