/*
 * Runnable that hides the PayRezult progress dialog and then refreshes its balance card, reached
 * through the owner listener.
 */
package quarodex.wallet.activities;

class ReloadAfterError implements Runnable {
    final PayRezultListener owner;
    ReloadAfterError(PayRezultListener listener) {
        owner = listener;
    }
    @Override
    public void run() {
        owner.rezult.helper.hideDialog();
        owner.rezult.updateBalanceCard();
    }
}
