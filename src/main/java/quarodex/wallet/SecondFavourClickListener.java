/*
 * Opens the favour captured when the second slot was filled. openFavour still skips it if no
 * favourite shares its code.
 */
package quarodex.wallet;

import android.view.View;

import quarodex.wallet.core.parcelables.PrclFavour;

class SecondFavourClickListener implements View.OnClickListener {
    final LastEventsView owner;
    final PrclFavour favour;

    SecondFavourClickListener(LastEventsView owner, PrclFavour favour) {
        this.owner = owner;
        this.favour = favour;
    }

    @Override
    public void onClick(View view) {
        owner.openFavour(this.favour);
    }
}
