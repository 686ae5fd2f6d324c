/*
 * Resets the activity's backPressed flag to false when run.
 */
package quarodex.wallet.activities;

class CommonFlagResetRunnable implements Runnable {
    final Common activity;

    CommonFlagResetRunnable(Common parent) {
        activity = parent;
    }

    @Override
    public void run() {
        activity.backPressed = false;
    }
}
