/*
 * Fallback task for names that NewTransferMethodListener.trackPageWithParams does not match. It
 * dismisses the progress dialog, then calls updateBalance on the activity.
 */
package quarodex.wallet.activities;

class MethodHideProgressTask implements Runnable {
    final NewTransferMethodListener listener;

    MethodHideProgressTask(NewTransferMethodListener l) {
        listener = l;
    }

    @Override
    public void run() {
        listener.activity.activityHelper.hideDialog();
        listener.activity.updateBalance();
    }
}
