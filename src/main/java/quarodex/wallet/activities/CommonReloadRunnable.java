/*
 * Updates the balance view; CommonResponseListener posts it to the activity's uiHandler when an
 * incoming or outgoing remittance response arrives.
 */
package quarodex.wallet.activities;

class CommonReloadRunnable implements Runnable {
    final CommonResponseListener parent;

    CommonReloadRunnable(CommonResponseListener parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        parent.activity.updateBalanceView();
    }
}
