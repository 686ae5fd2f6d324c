/*
 * Hides the activity's progress dialog on the UI thread once the auth and offer replies have both
 * counted.
 */
package quarodex.wallet.activities;

class AuthSuccessHideProgressTask implements Runnable {

    final AuthResultListener listener;

    AuthSuccessHideProgressTask(AuthResultListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.activity.loader.hideDialog();

    }

}
