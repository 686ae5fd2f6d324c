package quarodex.wallet;

import android.view.View;

import quarodex.wallet.core.parcelables.PrclFavour;

/**
 * Opens the captured favour. openFavour ignores it once its code leaves favourites.
 */
class FourthFavourClickListener implements View.OnClickListener {
    final LastEventsView owner;
    final PrclFavour favour;

    FourthFavourClickListener(LastEventsView owner, PrclFavour favour) {
        this.owner = owner;
        this.favour = favour;
    }

    @Override
    public void onClick(View view) {
        owner.openFavour(this.favour);
    }
}
