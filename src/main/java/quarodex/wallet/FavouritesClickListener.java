/*
 * Click handler for the side menu's favourites button: it marks the button selected, finishes the
 * tracked activities, opens a favourites list and then resets shared AppState.
 */
package quarodex.wallet;

import android.view.View;

import quarodex.wallet.activities.ListFavourites;
import quarodex.wallet.activities.ListFavouritesTest;
import quarodex.wallet.global.AppState;

class FavouritesClickListener implements View.OnClickListener {

    final SlideMenuManager manager;

    FavouritesClickListener(SlideMenuManager master
    ) {
        manager = master;
    }

    @Override
    public void onClick(View v) {
        // Swapping in the Off variant shows the button as selected until resetButtons runs.
        manager.btnFavs.setVisibility(View.GONE);
        manager.btnFavsOff.setVisibility(View.VISIBLE);

        // While AppState.isFirstRun is true, ListFavouritesTest opens instead of ListFavourites.
        if (AppState.isFirstRun) {
            AppState.activityLauncher.openActivityClearingStack(manager.activity, ListFavouritesTest.class);
        } else {
            AppState.activityLauncher.openActivityClearingStack(manager.activity, ListFavourites.class);
        }

        // Same reset as Home, History and Settings: caches emptied, filterSettings reset, isTransfer
        // cleared.
        AppState.cacheMap.clear();
        AppState.payData.clear();

        AppState.filterSettings.reset();

        AppState.isTransfer = false;
    }
}
