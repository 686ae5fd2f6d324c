/*
 * Hides the activity's loader on the UI thread when an offer reply, successful or failed, brings
 * the counter to 2.
 */
package quarodex.wallet.activities;

class OfertaHideProgressTask implements Runnable {
    final AuthResultListener listener;

    OfertaHideProgressTask(AuthResultListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.activity.loader.hideDialog();
    }
}
