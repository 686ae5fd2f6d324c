package quarodex.wallet.activities;

import android.app.AlertDialog;
import android.widget.Toast;

import quarodex.wallet.R;
import quarodex.wallet.events.ScreenTracker;
import quarodex.wallet.global.AppState;

/**
 * Server replies for the ListFavouritesTest screen: a loaded list is shown, a delete reloads the list, and a
 * goods record that a tap had to ask for opens the payment. View work is posted through
 * runOnUiThread.
 */
class ListFavouritesTestMessageReceiver implements ScreenTracker {
	final ListFavouritesTest activity;

	ListFavouritesTestMessageReceiver(final ListFavouritesTest owner) {
		activity = owner;
	}

	@Override
	public void trackPage(final String pageId) {
		AppState.logger.log("ListFavouritesTest", "trackPage: " + pageId, 0);
		if (pageId.equals("quarodex.mfexpress.favorites_list")) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					activity.syncHelper.hideDialog();
					activity.refreshFavouritesUI();
					AppState.preferences.refreshData();
				}
			});
		} else if (pageId.equals("quarodex.mfexpress.favorites_delete")) {
			// deleteFavourite set enableVibration, so this asks for the list again.
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					activity.onFavouritesChanged();
				}
			});
		} else if (pageId.equals("quarodex.mfexpress.good_from_by_id") || pageId.equals("quarodex.mfexpress.good_by_id")) {
			// The goods record of the tapped favourite has arrived and AppState.goodId holds its
			// id, so the payment opens as it does for a cached record.
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					activity.syncHelper.hideDialog();
				}
			});
			if (AppState.isFirstRun) {
				AppState.activityLauncher.openActivity(activity, GetTestPay.class);
			} else {
				AppState.activityLauncher.openActivity(activity, GetPay.class);
			}
		}
	}

	@Override
	public void trackPageWithParams(final String pageId, final String message) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				activity.syncHelper.hideDialog();
				if (pageId.equals("error_answer_server")) {
					new AlertDialog.Builder(activity).setTitle(R.string.Dialog_Error_Message)
							.setMessage(message).setPositiveButton(R.string.Btn_OK, null).show();
				} else {
					Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
}
