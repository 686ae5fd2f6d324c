/*
 * Resets the app's shared AppState to its starting values and restarts the app at the Common
 * activity. Collections are cleared first, then several are replaced with sample or default data
 * from Utility, and the flags are set to their initial values. After that, the activity launcher
 * finishes the open activities, Common is started from the listener's activity, and that activity
 * finishes itself.
 */
package quarodex.wallet.activities;

import android.content.Intent;

import quarodex.wallet.global.AppState;
import quarodex.wallet.global.Utility;

class ClearDataTask implements Runnable {

    final ClearDataClickListener listener;

    ClearDataTask(ClearDataClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        // Clearing the existing collections before fieldList and favourites are reassigned also
        // empties the old instances for anything that still refers to them.
        AppState.favourites.clear();
        AppState.fieldList.clear();
        AppState.cacheMap.clear();
        AppState.payData.clear();
        AppState.incomingTransfers.clear();
        AppState.outgoingTransfers.clear();
        AppState.userInfo.setIndexCard(0);
        AppState.userInfo.setMegafonUser(true);
        AppState.autoLogin = true; AppState.autoSync = true;
        // history and fieldList each get their own call to getSampleTransfers rather than sharing
        // one result.
        AppState.fieldList = Utility.getSampleTransfers();
        AppState.history = Utility.getSampleTransfers();
        AppState.isPaused = true;
        AppState.allowBackground = false;
        AppState.favourites = Utility.getSampleFavours();
        AppState.isRefreshing = true;
        AppState.enableVibration = false;
        AppState.cards = Utility.getDefaultPaymentMethods();
        AppState.isReqCardList = false;
        AppState.transferTerms = Utility.getDefaultTransferTerms();
        AppState.isWithoutAuth = true;
        AppState.isArchived = true;
        AppState.isLoadCatalog = false;
        // The launcher finishes the other activities before Common is started, so the reset does
        // not leave old screens on the back stack behind it.
        AppState.activityLauncher.finishAllActivities();
        AppState.activityLauncher.finishCurrentActivity();
        Intent intent = new Intent();
        intent.setClass(listener.activity, Common.class);
        listener.activity.startActivity(intent);
        listener.activity.finish();
    }

}
