/*
 * Hides the activity's loader on the UI thread before endSession shows the password-change dialog.
 */
package quarodex.wallet.activities;

class ErrorHideProgressTask implements Runnable {

    final AuthResultListener listener;

    ErrorHideProgressTask(AuthResultListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.activity.loader.hideDialog();
    }

}
