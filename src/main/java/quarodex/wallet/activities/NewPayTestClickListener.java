package quarodex.wallet.activities;

import android.view.View;

import quarodex.wallet.global.AppState;

/**
 * The "add" button of the favourites list: opens the catalog with isTest set, so the payment form
 * saves a favourite instead of paying.
 */
class NewPayTestClickListener implements View.OnClickListener {
    final ListFavouritesTest activity;

    NewPayTestClickListener(ListFavouritesTest parent) {
        activity = parent;
    }

    @Override
    public void onClick(View v) {
        AppState.isTest = true;
        AppState.activityLauncher.openActivity(activity, NewPay.class);
    }
}
