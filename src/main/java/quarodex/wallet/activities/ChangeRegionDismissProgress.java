/*
 * Runnable that hides the ChangeRegion progress dialog after an error answer.
 */
package quarodex.wallet.activities;

class ChangeRegionDismissProgress implements Runnable {
    final ChangeRegionCallback callback;

    ChangeRegionDismissProgress(ChangeRegionCallback changeRegionCallback) {
        this.callback = changeRegionCallback;
    }

    public void run() {
        this.callback.region.screenHelper.hideDialog();
    }
}
