/*
 * Posted for the terms page with params. It only closes the auth progress dialog and leaves the
 * form as it was.
 */
package quarodex.wallet.activities;

class TermsHideProgressTask implements Runnable {
    final NewTransferListener listener;

    TermsHideProgressTask(NewTransferListener l) {
        listener = l;
    }

    @Override
    public void run() {
        listener.transfer.authManager.hideDialog();
    }
}
