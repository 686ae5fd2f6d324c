/*
 * Runnable that hides the PayRezult progress dialog, then refreshes its balance card, reaching the
 * activity through the owner listener.
 */
package quarodex.wallet.activities;

class RefreshBalanceTask implements Runnable {
    final PayRezultListener owner;
    RefreshBalanceTask(PayRezultListener listener) {
        owner = listener;
    }
    @Override
    public void run() {
        owner.rezult.helper.hideDialog();
        owner.rezult.updateBalanceCard();
    }
}
