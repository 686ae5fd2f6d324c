/*
 * Clears Common.stoppedFlag, which lets CommonResponseListener show internet-off toasts again; the
 * log line marks when the block is lifted.
 */
package quarodex.wallet.activities;

import quarodex.wallet.global.AppState;

class CommonBlockTimeoutRunnable implements Runnable {
    final Common activity;

    CommonBlockTimeoutRunnable(Common parent) {
        activity = parent;
    }

    @Override
    public void run() {
        AppState.logger.log("Common", "Прошло 5 секунд, снимем блок.", 1);
        activity.stoppedFlag = false;
    }
}
