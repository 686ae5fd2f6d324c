/*
 * Handles a tap on a history row by finding the tapped transfer in the full history, storing its
 * index, and then opening the details screen or first asking the server for the good. A transfer's
 * comment serves as its good id and its reference as the transfer id. With isFirstRun, entries are
 * read from AppState.history and HistoryInfoTest opens; otherwise AppState.fieldList is read at
 * the same index and HistoryInfo opens. When a good must be fetched, the progress dialog is shown
 * and HistoryResponseListener opens the screen after the good response.
 */
package quarodex.wallet.activities;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import quarodex.wallet.AnalyticsTracker;
import quarodex.wallet.core.parcelables.PrclTransfer;
import quarodex.wallet.global.AppState;

class HistoryItemClickListener implements AdapterView.OnItemClickListener {
	final ListHistory activity;

	HistoryItemClickListener(final ListHistory owner) {
		activity = owner;
	}

	/**
	 * Слушатель события нажатия на элемент истории. Открывает подробности операции либо запрашивает данные товара.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void onItemClick(final AdapterView<?> listView, final View item, final int position, final long id) {
		// position indexes activity.transfers (the shown, maybe filtered, list), and the entry is
		// then found by equals in AppState.history, the whole list that the info screens read.
		// The last equal entry wins, and with no match pageNumber keeps its previous value.
		final PrclTransfer transfer = (PrclTransfer) activity.transfers.get(position);
		// Drops payment rows left from an earlier screen.
		AppState.payData.clear();
		final ArrayList<PrclTransfer> transferList = AppState.history;
		for (int index = 0; index < transferList.size(); ++index) {
			if (transfer.equals(transferList.get(index))) {
				activity.pageNumber = index;
			}
		}
		AppState.logger.log("ListHistory", "GlobalData.mHistoryInfoPos = " + activity.pageNumber, 1);
		AppState.logger.log("ListHistory", "GlobalData.mHistory.get(GlobalData.mHistoryInfoPos).getGoodId() = " + transferList.get(activity.pageNumber).getComment(), 1);
		// history_id holds the history index, so the info screen and the later response handler
		// read the same entry.
		AppState.cacheMap.put("history_id", "" + activity.pageNumber);
		if (AppState.isFirstRun) {
			// Details open when the good is cached or the comment is empty, and only if a
			// reference exists: comment "" with reference "123" opens at once, while an uncached
			// comment "x" goes to the request below.
			if ((activity.connService.getTestGoodById(transferList.get(activity.pageNumber).getComment()) != null
					|| transferList.get(activity.pageNumber).getComment().length() == 0)
					&& transferList.get(activity.pageNumber).getReference().length() > 0) {
				AppState.logger.log("ListHistory", "transferID != null && (TestGood != null || goodID != null)", 1);
				AppState.goodId = transferList.get(activity.pageNumber).getComment();
				AnalyticsTracker.sendEvent("history", "show_item", AppState.goodId, Long.valueOf(0));
				final Map<String, String> aEventParameters = new HashMap<String, String>();
				aEventParameters.put("show_item", AppState.goodId);
				FlurryAgent.logEvent("history", aEventParameters);
				AppState.activityLauncher.openActivity(activity, HistoryInfoTest.class);
			} else {
				// A comment naming a cached good but with an empty reference matches none of these
				// branches, so such a tap does nothing.
				if (transferList.get(activity.pageNumber).getComment().length() > 0
						&& activity.connService.getTestGoodById(transferList.get(activity.pageNumber).getComment()) == null) {
					AppState.logger.log("ListHistory", "TestGood == null || goodID != null", 1);
					AppState.connection.requestGoodFormById(transferList.get(activity.pageNumber).getComment());
					activity.historyLoader.showDialog();
				} else {
					if (transferList.get(activity.pageNumber).getComment().length() <= 0
							&& transferList.get(activity.pageNumber).getReference().length() <= 0) {
						AppState.logger.log("ListHistory", "goodID == null && transferID == null", 1);
						Toast.makeText(activity, "Просмотр недоступен", Toast.LENGTH_SHORT).show();
					}
				}
			}
		} else {
			// pageNumber was found in AppState.history but indexes AppState.fieldList here, so
			// both lists must keep the same order; this path does not check the reference.
			if (activity.connService.getGoodById(((PrclTransfer) AppState.fieldList.get(activity.pageNumber)).getComment()) != null
					|| ((PrclTransfer) AppState.fieldList.get(activity.pageNumber)).getComment().length() == 0) {
				AppState.goodId = ((PrclTransfer) AppState.fieldList.get(activity.pageNumber)).getComment();
				AppState.activityLauncher.openActivity(activity, HistoryInfo.class);
			} else {
				if (((PrclTransfer) AppState.fieldList.get(activity.pageNumber)).getComment().length() > 0
						&& activity.connService.getGoodById(((PrclTransfer) AppState.fieldList.get(activity.pageNumber)).getComment()) == null) {
					AppState.connection.requestGoodById(((PrclTransfer) AppState.fieldList.get(activity.pageNumber)).getComment());
					activity.historyLoader.showDialog();
				}
			}
		}
	}
}
