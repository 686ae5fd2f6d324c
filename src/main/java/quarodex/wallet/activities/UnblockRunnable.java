/*
 * Runnable that logs a message and sets the host's timeIsReached flag back to false. It changes no
 * other state, so running it more than once has the same effect.
 */
package quarodex.wallet.activities;

import quarodex.wallet.global.AppState;

class UnblockRunnable
implements Runnable {

    final GetTestPay host;

    UnblockRunnable(GetTestPay host) {
        this.host = host;
    }

    @Override
    public void run() {
        AppState.logger.log("GetTestPay", "\u0421\u0431\u0440\u0430\u0441\u044b\u0432\u0430\u0435\u043c \u0444\u043b\u0430\u0433 \u0431\u043b\u043e\u043a\u0438\u0440\u043e\u0432\u043a\u0438 \u0441\u043e\u043e\u0431\u0449\u0435\u043d\u0438\u044f", 1);
        this.host.timeIsReached = false;
    }
}
