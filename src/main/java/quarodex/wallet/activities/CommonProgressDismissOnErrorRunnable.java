/*
 * Dismisses the activity's loading dialog; CommonResponseListener runs it on the UI thread first
 * for every error response, before any message.
 */
package quarodex.wallet.activities;

class CommonProgressDismissOnErrorRunnable implements Runnable {
    final CommonResponseListener parent;

    CommonProgressDismissOnErrorRunnable(CommonResponseListener parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        parent.activity.loadingDialog.dismissDialog();
    }
}
