/*
 * Tests HistoryInfoTest, the operation screen reached from History. openOperation logs in, waits
 * for home, opens ListHistory from the side menu, taps the row whose counterparty matches and
 * builds the operation screen. askReceipt, sendReceipt and answer drive the receipt dialog, and
 * answer tells the server's reply apart from the address dialog and the progress dialog. The tests
 * check a mailed receipt, the favourite made from the operation, and the refusals of an empty or
 * malformed address.
 */
package quarodex.wallet.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static quarodex.wallet.TestScreens.started;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import quarodex.wallet.AppTestRunner;
import quarodex.wallet.R;
import quarodex.wallet.TabItem;
import quarodex.wallet.TestServer;
import quarodex.wallet.core.parcelables.PrclTransfer;
import quarodex.wallet.global.AppState;
import quarodex.wallet.services.SvConnService;
import stubserver.WalletServer;

@RunWith(AppTestRunner.class)
public class HistoryInfoScreenTest {
	private WalletServer server;

	@Before
	public void setUp() throws Exception {
		server = TestServer.start();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Logs in, opens History from the side menu and taps the operation with that name. */
	private HistoryInfoTest openOperation(String name) {
		Robolectric.buildActivity(Load.class).setup();
		TestServer.login(TestServer.PHONE, TestServer.PASSWORD);
		Common common = Robolectric.buildActivity(Common.class).setup().get();
		// The side menu is used only after home loading ends, which allowBackground turning false
		// marks.
		TestServer.waitFor(() -> !AppState.allowBackground);
		common.findViewById(R.id.BtnMenu_History).performClick();
		ListHistory history = Robolectric.buildActivity(ListHistory.class, started(common, ListHistory.class)).setup().get();
		ListView list = history.findViewById(R.id.ListHist_List);
		// The stub history has three operations, and the rows are tapped only once all three are
		// listed.
		TestServer.waitFor(() -> list.getAdapter().getCount() == 3);
		// Every row with a matching counterparty is tapped; with no match nothing is tapped and no
		// operation screen is started.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (((PrclTransfer) list.getAdapter().getItem(i)).getCounterparty().equals(name)) {
				shadowOf(list).performItemClick(i);
			}
		}
		HistoryInfoTest screen = Robolectric.buildActivity(HistoryInfoTest.class, started(history, HistoryInfoTest.class)).setup().get();
		// The details fill in asynchronously, and a non-empty name label marks them as loaded.
		TestServer.waitFor(() -> ((TextView) screen.findViewById(R.id.HistInfo_NameTSP)).getText().length() > 0);
		return screen;
	}

	/** Get receipt, type the address, Send; returns the address dialog. */
	private static AlertDialog askReceipt(HistoryInfoTest screen, String email) {
		screen.findViewById(R.id.HistInfo_Btn_GetReceipt).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(ask).getView()).setText(email);
		// The positive button sends the typed address.
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		return ask;
	}

	/** Sends the receipt to the address and returns the message shown when the answer came. */
	private static CharSequence sendReceipt(HistoryInfoTest screen, String email) {
		AlertDialog ask = askReceipt(screen, email);
		TestServer.waitFor(() -> answer(ask) != null);
		return answer(ask);
	}

	/** The message shown after the address dialog, other than the progress one. */
	private static CharSequence answer(AlertDialog ask) {
		AlertDialog last = ShadowAlertDialog.getLatestAlertDialog();
		// Until the reply arrives, the latest dialog is either the address dialog itself or a
		// progress dialog, and both count as no answer yet.
		return last == ask || last instanceof ProgressDialog ? null : shadowOf(last).getMessage();
	}

	@Test
	public void showsTheOperationMailsItsReceiptAndMakesAFavourite() {
		HistoryInfoTest screen = openOperation("Мосэнергосбыт");
		assertEquals("Банк-пример", ((TextView) screen.findViewById(R.id.HistInfo_BankName)).getText().toString());

		assertEquals("Квитанция выслана вам на указанный email.", sendReceipt(screen, "me@example.com"));
		// The stub server records each mailed receipt, so entry 0 is the one just sent.
		Map<String, Object> receipt = server.receipts().get(0);
		assertEquals("me@example.com", receipt.get("email"));
		assertTrue(receipt.get("text").toString().contains("Мосэнергосбыт, 2014-03-11 18:40:12, 845.30"));

		screen.findViewById(R.id.HistInfo_Btn_CreateFav).performClick();
		Intent create = started(screen, CreateFavourites.class);
		// Create favourite copies the operation's good id and fields into AppState before
		// CreateFavourites starts; field 0 holds the account.
		assertEquals("330001", AppState.goodId);
		assertEquals("1234567890", ((EditText) ((TabItem) AppState.payData.get(0)).view).getText().toString());
		CreateFavourites fav = Robolectric.buildActivity(CreateFavourites.class, create).setup().get();
		// The form is filled only after its service is bound.
		TestServer.waitFor(() -> fav.connService != null);
		((EditText) fav.findViewById(R.id.NewFav_NameFav)).setText("Свет");
		android.view.ViewGroup form = fav.findViewById(R.id.NewFav_Content);
		// The form's last child is tapped as the save control.
		form.getChildAt(form.getChildCount() - 1).performClick();
		started(fav, ListFavouritesTest.class);
		// The saved list is asked from the server directly, using the current session id.
		String saved = server.handle("{\"request\":\"favorites_list\",\"sid\":\"" + SvConnService.sessionId + "\"}");
		assertTrue(saved, saved.contains("\"name\":\"Свет\",\"good_id\":\"330001\""));
	}

	@Test
	public void emptyOrWrongAddressIsRefused() {
		HistoryInfoTest screen = openOperation("МегаФон");
		AlertDialog ask = askReceipt(screen, "");
		TestServer.waitFor(() -> true);
		// An empty address brings no answer dialog, only the mail-error toast.
		assertEquals(null, answer(ask));
		assertEquals(screen.getString(R.string.PayRezult_ErrMail), ShadowToast.getTextOfLatestToast());
		assertEquals("Ошибка в отправке квитанции.", sendReceipt(screen, "me@example"));
		// Neither refused address left a receipt on the server.
		assertEquals(0, server.receipts().size());
	}
}
