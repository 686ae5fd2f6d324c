/*
 * Maps network response events for the transfer screen to UI actions. Plain responses for balance,
 * incoming, outgoing and contacts each post their own runnable to the UI thread, and a
 * receive-methods response opens the transfer info screen. A response carrying text first posts
 * StopRunnable and then one runnable chosen by page id. The chosen runnable is a toast for no
 * internet, an error dialog for a server error, a refresh for balance, and an error toast for
 * every other id.
 */
package quarodex.wallet.activities;

import quarodex.wallet.events.ScreenTracker;
import quarodex.wallet.global.AppState;

class TransferResponseListener implements ScreenTracker {
	final ListTransfer activity;

	TransferResponseListener(final ListTransfer owner) {
		activity = owner;
	}

	@Override
	public void trackPage(final String pageId) {
		if (pageId.equals("quarodex.mfexpress.balance")) {
			activity.runOnUiThread(new TransferRefreshRunnable(this));
		} else {
			if (pageId.equals("quarodex.mfexpress.remittance_incoming")) {
				AppState.logger.log("ListTransfer", "Пришел ответ на входящие, обновим данные", 0);
				activity.runOnUiThread(new RefreshAllRunnable(this));
			} else {
				if (pageId.equals("quarodex.mfexpress.remittance_outgoing")) {
					AppState.logger.log("ListTransfer", "Пришел ответ на исходящие, обновим данные", 0);
					activity.runOnUiThread(new SyncRunnable(this));
				} else {
					if (pageId.equals("quarodex.mfexpress.get_transfer_receive_methods")) {
						// This screen is opened straight from the calling thread, not through
						// runOnUiThread.
						AppState.activityLauncher.openActivity(activity, TansferInfo.class);
					} else {
						if (pageId.equals("quarodex.wallet.contacts_load")) {
							activity.runOnUiThread(new UpdateRunnable(this));
						}
					}
				}
			}
		}
	}

	@Override
	public void trackPageWithParams(final String pageId, final String str) {
		// Posted before the chosen runnable, so it runs first on the UI thread for every response
		// that carries text.
		activity.runOnUiThread(new StopRunnable(this));
		if (pageId.equals("quarodex.wallet.internet_off")) {
			activity.runOnUiThread(new ToastMessageRunnable2(this, str));
		} else {
			if (pageId.equals("error_answer_server")) {
				activity.runOnUiThread(new ErrorDialogRunnable3(this, str));
			} else {
				if (pageId.equals("quarodex.mfexpress.balance")) {
					activity.runOnUiThread(new RefreshRunnable(this));
				} else {
					activity.runOnUiThread(new ErrorToastRunnable3(this, str));
				}
			}
		}
	}
}
