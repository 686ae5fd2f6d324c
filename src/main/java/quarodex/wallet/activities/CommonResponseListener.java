/*
 * Turns response events for the Common screen into UI work, and both methods first dismiss the
 * loading dialog. trackPage handles successful responses by type, refreshing cards, balance,
 * catalogs or lists. trackPageWithParams handles errors with a dialog or toast. While readyFlag or
 * stoppedFlag is set, it suppresses repeated server-error dialogs and internet-off toasts;
 * Common's timeout runnables clear those flags again.
 */
package quarodex.wallet.activities;

import android.os.Handler;

import quarodex.wallet.events.ScreenTracker;
import quarodex.wallet.global.AppState;

class CommonResponseListener implements ScreenTracker {
    final Common activity;

    CommonResponseListener(Common parent) {
        activity = parent;
    }

    @Override
    public void trackPage(final String type) {
        AppState.logger.log("Common", "Type = " + type, 1);

        activity.runOnUiThread(new CommonDismissProgressRunnable(this));

        if (type.equals("quarodex.mfexpress.balance") || type.equals("quarodex.mfexpress.card_list")) {
            AppState.logger.log("Common", "Пришел баланс!!!!!", 1);
            // loadedFlag is set only for a balance response and is never cleared here, so a later
            // card_list response still refreshes with true.
            if (type.equals("quarodex.mfexpress.balance"))
                activity.loadedFlag = true;
            AppState.logger.log("Common", "isAnimation = " + activity.loadedFlag, 1);
            activity.runOnUiThread(new CommonAnimationRunnable(this));
        } else if (type.equals("quarodex.mfexpress.remittance_incoming") || type.equals("quarodex.mfexpress.remittance_outgoing")) {
            // This uses uiHandler.post rather than runOnUiThread, so the update is always queued
            // and never run inline.
            activity.uiHandler.post(new CommonReloadRunnable(this));
        } else if (type.equals("quarodex.mfexpress.catalog_list")) {
            AppState.logger.log("Common", "Пришло время обновить каталог", 1);
            // loadCatalogs runs on the calling thread and is not posted to the UI thread.
            activity.loadCatalogs();
        } else if (type.equals("quarodex.mfexpress.favorites_list") ||
                type.equals("quarodex.mfexpress.transfer_history")) {
            activity.runOnUiThread(new CommonRefreshListRunnable(this));
        }
    }

    @Override
    public void trackPageWithParams(final String type, final String message) {
        activity.runOnUiThread(new CommonProgressDismissOnErrorRunnable(this));

        // While readyFlag is true, a server error shows nothing beyond dismissing the progress
        // dialog, because the last branch excludes this type.
        if (type.equals("error_answer_server") && !activity.readyFlag) {
            if (activity.pausedFlag) {
                activity.readyFlag = true;
                // The flag is set and the delayed task posted only when pausedFlag is true;
                // otherwise the dialog shows on every server error.
                new Handler().postDelayed(activity.uiTask, 8000);
            }
            activity.runOnUiThread(new ServerErrorDialogRunnable(this, message));
        } else if (type.equals("quarodex.wallet.internet_off") && !activity.stoppedFlag) {
            AppState.logger.log("Common", "Ошибка инета.", 1);
            if (activity.pausedFlag) {
                AppState.logger.log("Common", "Ошибка инета при параллельном запросе. Ставим блок", 1);
                activity.stoppedFlag = true;
                new Handler().postDelayed(activity.uiUpdateTask, 8000);
            }
            activity.runOnUiThread(new InternetOffToastRunnable(this, message));
        } else if (!type.equals("quarodex.wallet.internet_off") && !type.equals("error_answer_server")) {
            AppState.logger.log("Common", "Ошибка", 1);
            activity.runOnUiThread(new ErrorToastRunnable(this, message));
        }
    }
}
