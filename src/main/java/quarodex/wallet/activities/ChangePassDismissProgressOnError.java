/*
 * Runnable that hides the ChangePass progress dialog after an error answer.
 */
package quarodex.wallet.activities;

class ChangePassDismissProgressOnError implements Runnable {
    final ChangePassCallback callback;

    ChangePassDismissProgressOnError(ChangePassCallback changePassCallback) {
        this.callback = changePassCallback;
    }

    public void run() {
        this.callback.pass.screenHelper.hideDialog();
    }
}
