/*
 * Tests HistoryInfo, which is built directly. After login and home loading, the test finds the
 * Мосэнергосбыт operation in AppState.fieldList and stores its index as history_id in cacheMap,
 * where the screen looks for it. The test then mails a receipt to a valid and to a malformed
 * address, and opens the favourite form, checking what it leaves in AppState. answer and
 * sendReceipt work as their namesakes in HistoryInfoScreenTest.
 */
package quarodex.wallet.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static quarodex.wallet.TestScreens.started;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import quarodex.wallet.AppTestRunner;
import quarodex.wallet.R;
import quarodex.wallet.TabItem;
import quarodex.wallet.TestServer;
import quarodex.wallet.core.parcelables.PrclTransfer;
import quarodex.wallet.global.AppState;
import stubserver.WalletServer;

/** HistoryInfo, the variant of HistoryInfoTest for the other catalog format: nothing starts it, so the test does. */
@RunWith(AppTestRunner.class)
public class HistoryInfoVariantTest {
	private WalletServer server;

	@Before
	public void setUp() throws Exception {
		server = TestServer.start();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private static CharSequence answer(AlertDialog ask) {
		AlertDialog last = ShadowAlertDialog.getLatestAlertDialog();
		// The address dialog or a progress dialog as the latest one means no reply has come yet.
		return last == ask || last instanceof ProgressDialog ? null : shadowOf(last).getMessage();
	}

	private static CharSequence sendReceipt(HistoryInfo screen, String email) {
		screen.findViewById(R.id.HistInfo_Btn_GetReceipt).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(ask).getView()).setText(email);
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestServer.waitFor(() -> answer(ask) != null);
		return answer(ask);
	}

	@Test
	public void showsTheOperationMailsItsReceiptAndOpensTheFavouriteForm() {
		Robolectric.buildActivity(Load.class).setup();
		TestServer.login(TestServer.PHONE, TestServer.PASSWORD);
		Robolectric.buildActivity(Common.class).setup();
		TestServer.waitFor(() -> !AppState.allowBackground);
		int index = -1;
		// The last match wins; if no operation matches, index stays -1.
		for (int i = 0; i < AppState.fieldList.size(); i++) {
			if (((PrclTransfer) AppState.fieldList.get(i)).getCounterparty().equals("Мосэнергосбыт")) {
				index = i;
			}
		}
		// The index is stored as a string, since cacheMap holds strings.
		AppState.cacheMap.put("history_id", "" + index);
		HistoryInfo screen = Robolectric.buildActivity(HistoryInfo.class).setup().get();
		// The name label is checked only once the screen's service is bound.
		TestServer.waitFor(() -> screen.service != null);
		assertEquals("Мосэнергосбыт", ((TextView) screen.findViewById(R.id.HistInfo_NameTSP)).getText().toString());

		assertEquals("Квитанция выслана вам на указанный email.", sendReceipt(screen, "me@example.com"));
		assertTrue(server.receipts().get(0).get("text").toString().contains("Мосэнергосбыт"));
		// "me@" is refused, so the server still holds only the first receipt.
		assertEquals("Ошибка в отправке квитанции.", sendReceipt(screen, "me@"));
		assertEquals(1, server.receipts().size());

		screen.findViewById(R.id.HistInfo_Btn_CreateFav).performClick();
		started(screen, CreateFavourites.class);
		assertEquals("330001", AppState.goodId);
		// The first prepared field carries the tag "account".
		assertEquals("account", ((TabItem) AppState.payData.get(0)).tag);
	}
}
