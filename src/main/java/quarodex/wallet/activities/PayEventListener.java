/*
 * Receives ScreenTracker callbacks for NewPay and turns them into UI work posted with
 * runOnUiThread. A catalog page reloads the catalog. A page with parameters shows its second
 * argument as an error: as a dialog for "error_answer_server" and as a toast for any other page.
 */
package quarodex.wallet.activities;

import quarodex.wallet.events.ScreenTracker;

class PayEventListener implements ScreenTracker {
    final NewPay owner;

    PayEventListener(final NewPay owner)
    {
        this.owner = owner;
    }

    @Override
    public void trackPage(String page) {
        // Only this page name triggers a refresh; every other name is ignored.
        if(page.equals("quarodex.mfexpress.catalog_list"))
        {
            owner.runOnUiThread(new PayRefreshRunnable(this));
        }
    }

    @Override
    public void trackPageWithParams(String page, final String errorCode) {

        if(page.equals("error_answer_server")) {
            owner.runOnUiThread(new PayErrorDialogRunnable(this, errorCode));
        } else {
            owner.runOnUiThread(new PayErrorToastRunnable(this, errorCode));
        }

    }
}
