/*
 * Runs on NewPay's UI thread when the catalog page is tracked: it hides the progress dialog, then
 * reloads the catalog.
 */
package quarodex.wallet.activities;

class PayRefreshRunnable implements Runnable {
    final PayEventListener owner;

    PayRefreshRunnable(final PayEventListener owner)
    {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.owner.activityHelper.hideDialog();
        owner.owner.loadCatalog();
    }
}
