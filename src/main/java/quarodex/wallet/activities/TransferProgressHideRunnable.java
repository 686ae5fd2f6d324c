/*
 * Hides the transfer progress dialog; TransferInfoListener posts it first on every trackPage call,
 * whatever the entry.
 */
package quarodex.wallet.activities;

class TransferProgressHideRunnable implements Runnable {
    final TransferInfoListener listener;
    TransferProgressHideRunnable(TransferInfoListener act) {
        listener = act;
    }

    @Override
    public void run() {
        listener.activity.transferHelper.hideDialog();
    }
}
