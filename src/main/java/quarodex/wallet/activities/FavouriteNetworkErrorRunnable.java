/*
 * Runs on the UI thread after a network error on the favourites screen: hides its progress dialog
 * and shows the given message in a short toast.
 */
package quarodex.wallet.activities;

import android.widget.Toast;

class FavouriteNetworkErrorRunnable implements Runnable {

    final FavouritesEventListener owner;
    final String message;

    FavouriteNetworkErrorRunnable(FavouritesEventListener owner, String message) {
        this.owner = owner;
        this.message = message;
    }

    @Override
    public void run() {
        owner.favouritesScreen.screenHelper.hideDialog();
        Toast.makeText(owner.favouritesScreen, message, Toast.LENGTH_SHORT).show();

    }
}
