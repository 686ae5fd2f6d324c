/*
 * Refreshes the card display on the UI thread, passing loadedFlag, which CommonResponseListener
 * sets when a balance arrives.
 */
package quarodex.wallet.activities;

class CommonAnimationRunnable implements Runnable {
    final CommonResponseListener parent;

    CommonAnimationRunnable(CommonResponseListener parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        Common.refreshCards(parent.activity.loadedFlag);
    }
}
