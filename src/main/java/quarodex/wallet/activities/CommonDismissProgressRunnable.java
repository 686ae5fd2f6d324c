/*
 * Dismisses the activity's loading dialog; CommonResponseListener runs it on the UI thread at the
 * start of every page response.
 */
package quarodex.wallet.activities;

class CommonDismissProgressRunnable implements Runnable {
    final CommonResponseListener parent;

    CommonDismissProgressRunnable(CommonResponseListener parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        parent.activity.loadingDialog.dismissDialog();
    }
}
