/*
 * After a balance response, hides the transfer screen's loading dialog on the UI thread and
 * refreshes the shown balance.
 */
package quarodex.wallet.activities;

class TransferRefreshRunnable implements Runnable {
	final TransferResponseListener listener;

	TransferRefreshRunnable(final TransferResponseListener owner) {
		listener = owner;
	}

	@Override
	public void run() {
		listener.activity.loadingDialog.hideDialog();
		listener.activity.updateBalance();
	}
}
