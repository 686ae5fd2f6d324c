/*
 * Runs on the UI thread after adding a favourite fails. It hides the CreateFavourites progress
 * dialog and shows the server's message in an error alert whose OK button only closes it.
 */
package quarodex.wallet.activities;

import android.app.AlertDialog;

import quarodex.wallet.R;

class FavouriteAddFailDialogRunnable implements Runnable {

    private final FavouritesEventListener owner;
    private final String message;

    FavouriteAddFailDialogRunnable(FavouritesEventListener owner, String message) {
        this.owner = owner;
        this.message = message;
    }

    @Override
    public void run() {
        owner.favouritesScreen.screenHelper.hideDialog();
        AlertDialog.Builder builder = new AlertDialog.Builder(owner.favouritesScreen);
        builder.setTitle(R.string.Dialog_Error_Message);
        builder.setMessage(message);
        builder.setPositiveButton(R.string.Btn_OK, null);
        builder.show();
    }
}
