/*
 * ScreenTracker for GetTestPay that turns page events into UI work by posting a Runnable through
 * host.runOnUiThread for each handled case. Every one of those Runnables dismisses the pay dialog
 * before it refreshes the balance or shows a message.
 */
package quarodex.wallet.activities;

import quarodex.wallet.events.ScreenTracker;
import quarodex.wallet.global.AppState;

class TestPayEventListener
implements ScreenTracker {

    final GetTestPay host;

    TestPayEventListener(GetTestPay host) {
        this.host = host;
    }

    @Override
    public void trackPage(String pageName) {
        if (pageName.equals("quarodex.mfexpress.balance")) {
            this.host.runOnUiThread(new BalanceRefreshRunnable(this));
        } else if (pageName.equals("quarodex.mfexpress.favorites_add")) {
            this.host.runOnUiThread(new FavoriteAddedRunnable(this));
            // Opened directly from the calling thread right after the toast is posted, not inside
            // the Runnable.
            AppState.activityLauncher.openActivity(this.host, ListFavouritesTest.class);
        }
    }

    @Override
    public void trackPageWithParams(String pageName, String params) {
        if (pageName.equals("error_answer_server")) {
            this.host.runOnUiThread(new ErrorDialogRunnable(this, params));
        } else if (pageName.equals("quarodex.mfexpress.balance")) {
            this.host.runOnUiThread(new BalanceUpdateRunnable(this));
        } else {
            this.host.runOnUiThread(new ErrorToastRunnable2(this, params));
        }
    }
}
