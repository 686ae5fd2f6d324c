/*
 * Drives the transfer-details screen, TansferInfo, through Robolectric against a local test server
 * started fresh for each test. openTransfer reaches the screen from the transfers list, and
 * chooseWhere runs the CardChoose screen to set the "where" field. opened empties the queue of
 * started activities, taps Get money and reports which screen, if any, comes next. The tests cover
 * receiving an incoming transfer each of three ways, rejecting one, and withdrawing an outgoing
 * one. They check both the request bodies the server recorded and the balances it keeps.
 */
package quarodex.wallet.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import quarodex.wallet.AppTestRunner;
import quarodex.wallet.R;
import quarodex.wallet.TestServer;
import quarodex.wallet.global.AppState;
import stubserver.WalletServer;

@RunWith(AppTestRunner.class)
public class TansferInfoTest {
	private WalletServer server;

	@Before
	public void setUp() throws Exception {
		server = TestServer.start();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** The app starts, logs in, Common opens ListTransfer; a tap on row 0 of the given list opens TansferInfo. */
	private ActivityController<TansferInfo> openTransfer(int listId) {
		ListTransfer list = IncomingTransferFlow.tapFirst(listId);
		return Robolectric.buildActivity(TansferInfo.class, shadowOf(list).getNextStartedActivity()).setup();
	}

	/** "Where": CardChoose lists the ways to receive; picks one (OK on its notice) and comes back. */
	private void chooseWhere(ActivityController<TansferInfo> controller, int row) {
		TansferInfo info = controller.get();
		info.findViewById(R.id.TransferInfo_GetWhere).performClick();
		// Pausing here and resuming at the end mirrors TansferInfo leaving the screen for
		// CardChoose and coming back to it.
		controller.pause();
		CardChoose choose = Robolectric.buildActivity(CardChoose.class, shadowOf(info).getNextStartedActivity()).setup().get();
		// Clears the latest dialog so that the check below only sees a notice opened by this item
		// click, not one left from earlier.
		ShadowAlertDialog.reset();
		shadowOf((ListView) choose.findViewById(R.id.CardChoose_CardList)).performItemClick(row);
		// The notice is optional; when one appears, its positive button must be pressed before
		// CardChoose finishes.
		if (ShadowAlertDialog.getLatestAlertDialog() != null) {
			ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			TestServer.waitFor(() -> true);
		}
		// Choosing a row must close CardChoose; otherwise control would never return to
		// TansferInfo.
		assertTrue(choose.isFinishing());
		controller.resume();
	}

	private String opened(TansferInfo info) {
		// getNextStartedActivity removes each intent it returns, so this loop empties the queue
		// and the intent read after the tap can only come from Get money.
		while (shadowOf(info).getNextStartedActivity() != null) {
			// screens started before this tap
		}
		info.findViewById(R.id.TransferInfo_Btn_GetMoney).performClick();
		Intent next = shadowOf(info).getNextStartedActivity();
		// Null means the tap started nothing, as when no receiving way is chosen.
		return next == null ? null : next.getComponent().getClassName();
	}

	@Test
	public void anIncomingTransferIsReceivedTheWayChosen() {
		ActivityController<TansferInfo> controller = openTransfer(R.id.ListTransfer_ListIn);
		TansferInfo info = controller.get();
		assertEquals("Долг за обед", ((TextView) info.findViewById(R.id.TransferInfo_Comment)).getText().toString());
		// nothing chosen yet: Get money does nothing
		((EditText) info.findViewById(R.id.TransferInfo_Where)).setText("");
		// With the "where" field empty, Get money starts no screen and opened returns null.
		assertNull(opened(info));

		// Row 0 is the wallet and leads to TransferConfirm, row 1 a bank card leads to CardForm,
		// and row 2 Unistream leads to UnistreamForm; each choice replaces the previous text.
		chooseWhere(controller, 0);
		assertEquals("Личный счет", ((EditText) info.findViewById(R.id.TransferInfo_Where)).getText().toString());
		assertEquals(TransferConfirm.class.getName(), opened(info));
		chooseWhere(controller, 1);
		assertEquals("Банковская карта", ((EditText) info.findViewById(R.id.TransferInfo_Where)).getText().toString());
		assertEquals(CardForm.class.getName(), opened(info));
		chooseWhere(controller, 2);
		assertEquals("Юнистрим", ((EditText) info.findViewById(R.id.TransferInfo_Where)).getText().toString());
		assertEquals(UnistreamForm.class.getName(), opened(info));
	}

	@Test
	public void anIncomingTransferIsRejected() {
		TansferInfo info = openTransfer(R.id.ListTransfer_ListIn).get();
		info.findViewById(R.id.TransferInfo_Btn_Cancel).performClick();
		TestServer.waitFor(() -> shadowOf(info).peekNextStartedActivity() != null);
		// The rejection must name reject_transfer and the id of the first incoming row, 190005.
		assertTrue(server.requests().stream().anyMatch(r -> r.contains("\"reject_transfer\"") && r.contains("\"transfer_id\":\"190005\"")));
		assertEquals(PayRezult.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
		assertEquals("ok", AppState.cacheMap.get("state"));
		// the money went back to the sender
		assertEquals(250 + 500, server.balance("79031112233"), 0.001);
	}

	@Test
	public void anOutgoingTransferIsWithdrawn() {
		TansferInfo info = openTransfer(R.id.ListTransfer_ListOut).get();
		// For an outgoing transfer the cancel button carries the withdraw label instead.
		assertEquals(info.getString(R.string.Btn_Withdraw), ((TextView) info.findViewById(R.id.TransferInfo_Btn_Cancel)).getText().toString());
		info.findViewById(R.id.TransferInfo_Btn_Cancel).performClick();
		// Unlike rejection, withdrawal first asks for confirmation; its positive button sends the
		// request.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestServer.waitFor(() -> shadowOf(info).peekNextStartedActivity() != null);
		// The withdrawal names the id of the first outgoing row, 190006.
		assertTrue(server.requests().stream().anyMatch(r -> r.contains("\"withdraw_transfer\"") && r.contains("\"transfer_id\":\"190006\"")));
		Intent result = shadowOf(info).getNextStartedActivity();
		assertEquals(PayRezult.class.getName(), result.getComponent().getClassName());
		// PayRezult is set up from the result intent, so its own start-up runs before the balance
		// is checked.
		Robolectric.buildActivity(PayRezult.class, result).setup();
		// The user's 1500 plus the 200 of the withdrawn transfer gives 1700.
		assertEquals(1500 + 200, server.balance(TestServer.PHONE), 0.001);

		// another one sent from the user's other device; the transfers list, opened again, shows only it
		String sid = server.handle("{\"request\":\"auth\",\"username\":\"" + TestServer.PHONE + "\",\"password\":\"" + TestServer.PASSWORD + "\"}")
				.replaceAll(".*\"sid\":\"([^\"]+)\".*", "$1");
		// server.handle takes the request JSON directly without the app; the sid was cut from the
		// auth answer by the regex above, which keeps only what follows "sid":".
		server.handle("{\"request\":\"send_transfer_msisdn\",\"sid\":\"" + sid + "\",\"recipient\":\"79031112233\",\"amount\":\"5000\",\"comment\":\"Ещё одна\"}");
		// A new ListTransfer loads its lists when set up, so it reflects the server's state after
		// both changes.
		ListView out = Robolectric.buildActivity(ListTransfer.class).setup().get().findViewById(R.id.ListTransfer_ListOut);
		// Exactly one outgoing row, with the new comment, means 190006 is no longer listed.
		TestServer.waitFor(() -> out.getAdapter().getCount() == 1
				&& "Ещё одна".equals(((quarodex.wallet.Reminder) out.getAdapter().getItem(0)).getComment()));
	}
}
