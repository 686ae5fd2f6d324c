/*
 * When run, asks AppState.connection to load the card list; the CardChooseClickListener it holds
 * is not used.
 */
package quarodex.wallet.activities;

import quarodex.wallet.global.AppState;

class ScheduleRunnable implements Runnable {
    final CardChooseClickListener owner;

    ScheduleRunnable(final CardChooseClickListener owner)
    {
        this.owner = owner;
    }

    @Override
    public void run() {
        AppState.connection.loadCardList();
    }
}
