/*
 * Runnable that hides the progress dialog and refills the region spinner after the region list
 * arrives.
 */
package quarodex.wallet.activities;

class ChangeRegionRefreshRunnable implements Runnable {
    final ChangeRegionCallback callback;

    ChangeRegionRefreshRunnable(ChangeRegionCallback changeRegionCallback) {
        this.callback = changeRegionCallback;
    }

    public void run() {
        this.callback.region.screenHelper.hideDialog();
        this.callback.region.populateRegions();
    }
}
