/*
 * When run, refreshes the card list through the mainContext of the CardChooseListener it holds.
 */
package quarodex.wallet.activities;

class ReloadRunnable implements Runnable {
    final CardChooseListener owner;

    ReloadRunnable(final CardChooseListener owner)
    {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.mainContext.refreshCardList();
    }
}
