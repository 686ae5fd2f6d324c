/*
 * Event sink for NewTransferMethod. Every plain event and every unmatched parameterised event ends
 * the same way: progress is hidden and the balance is updated on the UI thread.
 */
package quarodex.wallet.activities;

import quarodex.wallet.events.ScreenTracker;

class NewTransferMethodListener implements ScreenTracker {
    final NewTransferMethod activity;

    NewTransferMethodListener(NewTransferMethod a) {
        activity = a;
    }

    @Override
    public void trackPage(String pageName) {
        activity.runOnUiThread(new MethodHideProgressReloadTask(this));
    }

    /**
     * Only internet_off and error_answer_server behave differently here; they forward params as a
     * toast or as the alert text.
     */
    @Override
    public void trackPageWithParams(String pageName, String params) {
        if (pageName.equals("quarodex.wallet.internet_off")) {
            activity.runOnUiThread(new MethodInternetOffToastTask(this, params));
        } else if (pageName.equals("error_answer_server")) {
            activity.runOnUiThread(new MethodErrorDialogTask(this, params));
        } else {
            activity.runOnUiThread(new MethodHideProgressTask(this));
        }
    }
}
