/*
 * Runnable that hides the ChangePass progress dialog on the UI thread.
 */
package quarodex.wallet.activities;

class ChangePassDismissProgress implements Runnable {
    final ChangePassCallback callback;

    ChangePassDismissProgress(ChangePassCallback changePassCallback) {
        this.callback = changePassCallback;
    }

    public void run() {
        this.callback.pass.screenHelper.hideDialog();
    }
}
