/*
 * Refreshes the card display with false as the flag, whatever the activity's loadedFlag is.
 */
package quarodex.wallet.activities;

class CommonHideProgressRunnable implements Runnable {
    final Common activity;

    CommonHideProgressRunnable(Common parent) {
        activity = parent;
    }

    @Override
    public void run() {
        Common.refreshCards(false);
    }
}
