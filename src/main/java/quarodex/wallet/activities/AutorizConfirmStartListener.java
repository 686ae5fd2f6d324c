/*
 * Click handler that switches the app into a demo session without login. It empties the shared
 * AppState collections and fills them with sample transfers, sample favourites and default payment
 * methods. It sets flags such as isWithoutAuth and showImages and saves the authorization through
 * the confirm screen's offerData. Finally it opens Common and closes the confirm screen.
 */
package quarodex.wallet.activities;

import android.content.Intent;
import android.view.View;

import quarodex.wallet.global.AppState;
import quarodex.wallet.global.Utility;

class AutorizConfirmStartListener implements View.OnClickListener {
    final AutorizConfirm confirm;

    AutorizConfirmStartListener(AutorizConfirm autorizConfirm) {
        this.confirm = autorizConfirm;
    }

    public void onClick(View v) {
        // Clearing comes first so no data from an earlier account survives. fieldList and
        // favourites are then replaced by new lists, so these clears empty the old list objects
        // that other holders may still reference.
        AppState.favourites.clear();
        AppState.fieldList.clear();
        AppState.cacheMap.clear();
        AppState.payData.clear();
        AppState.incomingTransfers.clear();
        AppState.outgoingTransfers.clear();
        AppState.userInfo.setIndexCard(0);

        AppState.userInfo.setMegafonUser(true);
        AppState.userInfo.setIndexCard(3);
        AppState.fieldList = Utility.getSampleTransfers();
        AppState.isPaused = true;
        AppState.allowBackground = false;
        AppState.favourites = Utility.getSampleFavours();
        AppState.isRefreshing = true;
        AppState.enableVibration = false;
        AppState.cards = Utility.getDefaultPaymentMethods();
        AppState.isReqCardList = false;
        AppState.isWithoutAuth = true;

        Intent intent = new Intent();
        intent.setClass(this.confirm, Common.class);
        AppState.showImages = true;
        // The flag is saved before the new screen starts, so Common already sees the stored
        // authorization.
        this.confirm.offerData.saveAutoriz(true);

        this.confirm.startActivity(intent);
        // Finishing removes the confirm screen, so Back from Common does not return to it.
        this.confirm.finish();
    }
}
