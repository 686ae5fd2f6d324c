/*
 * Runnable that hides the PayRezult progress dialog, then rebuilds the result screen from the
 * activity's current state.
 */
package quarodex.wallet.activities;

class RefreshListTask implements Runnable {
    final PayRezultListener owner;
    RefreshListTask(PayRezultListener listener) {
        owner = listener;
    }
    @Override
    public void run() {
        owner.rezult.helper.hideDialog();
        owner.rezult.buildResultScreen();
    }
}
