package quarodex.wallet.activities;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import quarodex.wallet.R;
import quarodex.wallet.TestScreens;
import quarodex.wallet.TestServer;

/** The way to a transfer's screen and to an incoming transfer's Get money, shared by the tests of the screens they open. */
final class IncomingTransferFlow {
	private IncomingTransferFlow() {
	}

	/**
	 * Start, login, Common → ListTransfer → a tap on row 0 of the list {@code listId}. Returns
	 * ListTransfer once the tap has started the transfer's screen.
	 */
	static ListTransfer tapFirst(int listId) {
		Common common = TestScreens.home();
		common.findViewById(R.id.CommonBlock_MyCards).performClick();
		ListTransfer list = Robolectric.buildActivity(ListTransfer.class, shadowOf(common).getNextStartedActivity()).setup().get();
		ListView rows = list.findViewById(listId);
		TestServer.waitFor(() -> rows.getAdapter().getCount() > 0);
		while (shadowOf(list).getNextStartedActivity() != null) {
			// screens started before the tap
		}
		shadowOf(rows).performItemClick(0);
		TestServer.waitFor(() -> shadowOf(list).peekNextStartedActivity() != null);
		return list;
	}

	/**
	 * Start, login, Common → ListTransfer → the incoming transfer → "where": receive method row
	 * {@code where} (0 the wallet, 1 a bank card, 2 Unistream) → Get money. Returns the screen it starts.
	 */
	static Intent getMoney(int where) {
		ListTransfer list = tapFirst(R.id.ListTransfer_ListIn);
		ActivityController<TansferInfo> controller = Robolectric.buildActivity(TansferInfo.class, shadowOf(list).getNextStartedActivity()).setup();
		TansferInfo info = controller.get();
		info.findViewById(R.id.TransferInfo_GetWhere).performClick();
		controller.pause();
		CardChoose choose = Robolectric.buildActivity(CardChoose.class, shadowOf(info).getNextStartedActivity()).setup().get();
		shadowOf((ListView) choose.findViewById(R.id.CardChoose_CardList)).performItemClick(where);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestServer.waitFor(() -> choose.isFinishing());
		controller.resume();
		while (shadowOf(info).getNextStartedActivity() != null) {
			// CardChoose's return brought TansferInfo forward
		}
		info.findViewById(R.id.TransferInfo_Btn_GetMoney).performClick();
		return shadowOf(info).getNextStartedActivity();
	}
}
