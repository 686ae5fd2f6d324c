/*
 * Runnable that asks AppState.connection to reload the card list when run, and it is created with
 * a CardChooseOkListener owner.
 */
package quarodex.wallet.activities;

import quarodex.wallet.global.AppState;

class ServiceFlushRunnable
implements Runnable {

    final CardChooseOkListener owner;

    ServiceFlushRunnable(CardChooseOkListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        AppState.connection.loadCardList();
    }
}
