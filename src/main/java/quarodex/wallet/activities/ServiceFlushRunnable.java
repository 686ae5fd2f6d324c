package quarodex.wallet.activities;

import quarodex.wallet.global.AppState;

class ServiceFlushRunnable
implements Runnable {

    final WalletActivity owner;

    ServiceFlushRunnable(WalletActivity owner) {
        this.owner = owner;
    }

    /**
     * Ignores owner and flushes the shared AppState.connection each time it runs.
     */
    @Override
    public void run() {
        AppState.connection.flush();
    }
}
