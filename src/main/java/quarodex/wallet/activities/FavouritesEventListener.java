/*
 * Receives favourites events and posts the matching UI work to the CreateFavourites UI thread. A
 * one-argument favorites_add means success: a confirmation toast is posted and the favourites list
 * opens, using the test list during first run. The two-argument callback carries a message. It
 * maps internet_off to a toast, a server error to a dialog and a favorites_add failure to an error
 * alert.
 */
package quarodex.wallet.activities;

import quarodex.wallet.events.ScreenTracker;
import quarodex.wallet.global.AppState;

class FavouritesEventListener implements ScreenTracker {

    final CreateFavourites favouritesScreen;

    FavouritesEventListener(CreateFavourites favouritesScreen) {
        this.favouritesScreen = favouritesScreen;
    }

    @Override
    public void trackPage(String action) {

        if (action.equals("quarodex.mfexpress.favorites_add")) {
            // Only the UI work is posted; the activity launch below runs on the calling thread.
            favouritesScreen.runOnUiThread(new FavouriteAddedRunnable(this));
            if (AppState.isFirstRun) {
                AppState.activityLauncher.openActivity(favouritesScreen, ListFavouritesTest.class);
            } else {
                AppState.activityLauncher.openActivity(favouritesScreen, ListFavourites.class);
            }
        }
    }

    @Override
    public void trackPageWithParams(String action, String message) {
        if (action.equals("quarodex.wallet.internet_off")) {
            favouritesScreen.runOnUiThread(new FavouriteNetworkErrorRunnable(this, message));
        } else if (action.equals("error_answer_server")) {
            favouritesScreen.runOnUiThread(new ServerErrorDialogRunnable2(this, message));
        } else if (action.equals("quarodex.mfexpress.favorites_add")) {
            favouritesScreen.runOnUiThread(new FavouriteAddFailDialogRunnable(this, message));
        }
    }
}
