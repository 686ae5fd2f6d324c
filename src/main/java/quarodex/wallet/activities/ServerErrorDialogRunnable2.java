/*
 * Runs on the UI thread when the server rejects a favourites request. It hides the
 * CreateFavourites progress dialog, then shows the message in an error alert whose Yes button only
 * closes it.
 */
package quarodex.wallet.activities;

import android.app.AlertDialog;

import quarodex.wallet.R;

class ServerErrorDialogRunnable2 implements Runnable {

    final FavouritesEventListener owner;
    private final String message;

    ServerErrorDialogRunnable2(FavouritesEventListener owner, String message) {
        this.owner = owner;
        this.message = message;
    }

    @Override
    public void run() {
        owner.favouritesScreen.screenHelper.hideDialog();

        new AlertDialog.Builder(owner.favouritesScreen)
                .setTitle(R.string.Dialog_Error_Message)
                .setMessage(message)
                .setPositiveButton(R.string.Btn_Yes, null)
                .show();
    }
}
