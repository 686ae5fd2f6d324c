/*
 * Receives network response events for the history screen and maps each page id to a UI action,
 * posting widget work to the UI thread. After a history load the list is redrawn. After a good
 * lookup the selected index is saved as history_id, and the details screen matching isFirstRun is
 * opened. Responses carrying text become a toast, an error dialog or an unavailable notice; any
 * other id is ignored.
 */
package quarodex.wallet.activities;

import quarodex.wallet.events.ScreenTracker;

import quarodex.wallet.global.AppState;

class HistoryResponseListener implements ScreenTracker {
	final ListHistory activity;

	HistoryResponseListener(final ListHistory owner) {
		activity = owner;
	}

	@Override
	public void trackPage(final String pageId) {
		if (pageId.equals("quarodex.mfexpress.transfer_history") || pageId.equals("quarodex.mfexpress.card_history")) {
			activity.runOnUiThread(new HistoryUpdateRunnable(this));
		} else {
			if (pageId.equals("quarodex.mfexpress.good_by_id") || pageId.equals("quarodex.mfexpress.good_from_by_id")) {
				activity.runOnUiThread(new HistoryHideProgressRunnable(this));
				// Rewrites history_id from pageNumber, the index stored by the tap that asked for
				// this good, so the details screen reads that entry.
				AppState.cacheMap.put("history_id", "" + activity.pageNumber);
				if (AppState.isFirstRun) {
					AppState.activityLauncher.openActivity(activity, HistoryInfoTest.class);
				} else {
					AppState.activityLauncher.openActivity(activity, HistoryInfo.class);
				}
			}
		}
	}

	@Override
	public void trackPageWithParams(final String pageId, final String str) {
		if (pageId.equals("quarodex.wallet.internet_off")) {
			activity.runOnUiThread(new ToastMessageRunnable(this, str));
		} else {
			if (pageId.equals("error_answer_server")) {
				activity.runOnUiThread(new ErrorDialogRunnable2(this, str));
			} else {
				if (pageId.equals("quarodex.mfexpress.transfer_history") || pageId.equals("quarodex.mfexpress.card_history")) {
					activity.runOnUiThread(new ToastRunnable(this, str));
				} else {
					// Only good_by_id shows the fixed notice; the text in str is not shown, and
					// good_from_by_id with text is ignored.
					if (pageId.equals("quarodex.mfexpress.good_by_id")) {
						activity.runOnUiThread(new ToastUnavailableRunnable(this));
					}
				}
			}
		}
	}
}
