package quarodex.wallet.activities;

/**
 * Hides the card list's progress dialog (cardLoader).
 */
class HideProgressTask implements Runnable {
    final CardChooseListener holder;

    HideProgressTask(CardChooseListener h) {
        holder = h;
    }

    @Override
    public void run() {
        holder.mainContext.cardLoader.hideDialog();
    }
}
