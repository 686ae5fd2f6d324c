/*
 * Hides the transfer progress dialog; TransferInfoListener posts it first on every
 * trackPageWithParams call, whatever the entry.
 */
package quarodex.wallet.activities;

class ProgressHideRunnable implements Runnable {
    final TransferInfoListener listener;
    ProgressHideRunnable(TransferInfoListener act) {
        listener = act;
    }

    @Override
    public void run() {
        listener.activity.transferHelper.hideDialog();
    }
}
