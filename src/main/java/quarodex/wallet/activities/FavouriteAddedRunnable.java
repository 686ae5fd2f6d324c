/*
 * Runs on the UI thread after a favourite is added: hides the screen's progress dialog and shows a
 * short confirmation toast.
 */
package quarodex.wallet.activities;

import android.widget.Toast;

import quarodex.wallet.R;

class FavouriteAddedRunnable implements Runnable {

    private final FavouritesEventListener owner;

    FavouriteAddedRunnable(FavouritesEventListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {

        owner.favouritesScreen.screenHelper.hideDialog();
        Toast.makeText(owner.favouritesScreen, R.string.NewFav_Alert_Message, Toast.LENGTH_SHORT).show();
    }
}
