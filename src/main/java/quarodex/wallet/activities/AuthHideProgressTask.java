/*
 * Hides the activity's progress dialog when AuthResultListener posts this to the UI thread at
 * session start.
 */
package quarodex.wallet.activities;

class AuthHideProgressTask implements Runnable {

    final AuthResultListener listener;

    AuthHideProgressTask(AuthResultListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.activity.loader.hideDialog();

    }

}
