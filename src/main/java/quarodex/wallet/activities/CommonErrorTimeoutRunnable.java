/*
 * Clears Common.readyFlag, so CommonResponseListener shows the server error dialog again on the
 * next error.
 */
package quarodex.wallet.activities;

class CommonErrorTimeoutRunnable implements Runnable {
    final Common activity;

    CommonErrorTimeoutRunnable(Common parent) {
        activity = parent;
    }

    @Override
    public void run() {
        activity.readyFlag = false;
    }
}
