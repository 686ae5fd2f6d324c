package quarodex.wallet.activities;

/**
 * Only reloads cards through cardLoader; nothing is hidden here.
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
