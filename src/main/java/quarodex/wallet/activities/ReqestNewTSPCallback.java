/*
 * Receives connection events for ReqestNewTSP and moves all UI work onto the main thread. A
 * confirmed add-new-good event reloads the catalog and schedules the activity's clearTask a second
 * later. Other events carry text that becomes a toast or an error dialog.
 */
package quarodex.wallet.activities;

import quarodex.wallet.global.AppState;
import quarodex.wallet.events.ScreenTracker;

class ReqestNewTSPCallback implements ScreenTracker {
    final ReqestNewTSP activity;

    ReqestNewTSPCallback(ReqestNewTSP reqestNewTSP) {
        activity = reqestNewTSP;
    }

    @Override
    public void trackPage(String event) {
        // Events other than add_new_good are ignored by this method.
        if (event.equals("quarodex.mfexpress.add_new_good")) {
            activity.runOnUiThread(new NewGoodAddedTask(this));
            AppState.isLoadCatalog = false;

            // First run loads the full catalog, later runs only the catalog list; isLoadCatalog is
            // reset before either.
            if (AppState.isFirstRun) {
                AppState.connection.loadCatalog();
            } else {
                AppState.connection.loadCatalogList();
            }

            AppState.logger.log("ReqestNewTSP", "Отправили запрос на выход из приложения!!", 1);
            // clearTask runs on the activity's handler 1000 ms from now, not at once, after the UI
            // task and catalog request are already queued.
            activity.handler.postDelayed(activity.clearTask, 1000);
        }
    }

    @Override
    public void trackPageWithParams(String event, String text) {
        if (event.equals("quarodex.wallet.internet_off")) {
            activity.runOnUiThread(new ShowOfflineToast(this, text));
        } else if (event.equals("error_answer_server")) {
            activity.runOnUiThread(new ShowServerErrorDialog(this, text));
        } else {
            activity.runOnUiThread(new ShowToastMessageUi(this, text));
        }
    }
}
