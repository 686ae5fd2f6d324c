/*
 * Hides the cardLoader dialog on the screen held by a CardChooseListener, for posting to the UI
 * thread.
 */
package quarodex.wallet.activities;

class HideLoaderRunnable implements Runnable {

    final CardChooseListener owner;

    HideLoaderRunnable(CardChooseListener owner) {
        this.owner = owner;
    }


    @Override
    public void run() {
        owner.mainContext.cardLoader.hideDialog();
    }
}
