/*
 * Shows the activity's loader on the UI thread while GetPassClickListener sends a password
 * request.
 */
package quarodex.wallet.activities;

class DismissProgressTask implements Runnable {

    final GetPassClickListener listener;

    DismissProgressTask(GetPassClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.listener.activity.loader.showDialog();
    }

}
