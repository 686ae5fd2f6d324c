/*
 * Runnable that hides the ChangeRegion progress dialog once the catalog list has arrived.
 */
package quarodex.wallet.activities;

class ChangeRegionHideProgressRunnable implements Runnable {
    final ChangeRegionCallback callback;

    ChangeRegionHideProgressRunnable(ChangeRegionCallback changeRegionCallback) {
        this.callback = changeRegionCallback;
    }

    public void run() {
        this.callback.region.screenHelper.hideDialog();
    }
}
