/*
 * NewTransferMethodListener.trackPage posts this for every page name. It hides the activity's
 * progress dialog and then calls updateBalance.
 */
package quarodex.wallet.activities;

class MethodHideProgressReloadTask implements Runnable {
    final NewTransferMethodListener listener;

    MethodHideProgressReloadTask(NewTransferMethodListener l) {
        listener = l;
    }

    @Override
    public void run() {
        listener.activity.activityHelper.hideDialog();
        listener.activity.updateBalance();
    }
}
