/*
 * Checks TransferConfirm when an incoming transfer is received into the wallet. The screen is
 * reached through the shared incoming-transfer flow with the wallet chosen. The test then
 * confirms, checks the request and the server balance, and follows PayRezult back to Common. There
 * it taps the balance and waits for the new figure to appear.
 */
package quarodex.wallet.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import quarodex.wallet.AppTestRunner;
import quarodex.wallet.ItemData;
import quarodex.wallet.R;
import quarodex.wallet.TestServer;
import quarodex.wallet.global.AppState;
import stubserver.WalletServer;

@RunWith(AppTestRunner.class)
public class TransferConfirmTest {
	private WalletServer server;

	@Before
	public void setUp() throws Exception {
		server = TestServer.start();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Start, login, Common → ListTransfer → the incoming transfer → "where": the wallet → Get money. */
	private TransferConfirm openConfirm() {
		// Row 0 of the receiving ways is the wallet, which is why TransferConfirm follows.
		Intent next = IncomingTransferFlow.getMoney(0);
		assertEquals(TransferConfirm.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(TransferConfirm.class, next).setup().get();
	}

	@Test
	public void receivesOntoTheWalletBalance() {
		TransferConfirm confirm = openConfirm();
		// For this transfer the name field shows the sender's phone number.
		assertEquals("79031112233", ((TextView) confirm.findViewById(R.id.TransferConfirm_Name)).getText().toString());
		assertEquals("Личный счет", ((TextView) confirm.findViewById(R.id.TransferConfirm_Where)).getText().toString());

		confirm.findViewById(R.id.TransferConfirm_Btn_GetMoney).performClick();
		TestServer.waitFor(() -> shadowOf(confirm).peekNextStartedActivity() != null);
		// Receiving into the wallet sends method msisdn for transfer 190005.
		assertTrue(server.requests().stream().anyMatch(r -> r.contains("\"receive_transfer\"") && r.contains("\"transfer_id\":\"190005\"")
				&& r.contains("\"method\":\"msisdn\"")));
		Intent result = shadowOf(confirm).getNextStartedActivity();
		assertEquals(PayRezult.class.getName(), result.getComponent().getClassName());
		assertEquals("ok", AppState.cacheMap.get("state"));
		// 1500 already held plus the 500 received gives 2000.
		assertEquals(1500 + 500, server.balance(TestServer.PHONE), 0.001);

		// PayRezult, "to the main screen"; a tap on the balance there shows the new one
		PayRezult rezult = Robolectric.buildActivity(PayRezult.class, result).setup().get();
		ListView actions = rezult.findViewById(R.id.PayRez_List);
		// The row is found by its action id, not by a fixed position, so reordering the actions
		// does not break the tap.
		shadowOf(actions).performItemClick(rezult.actionIds.indexOf(4));
		Intent main = shadowOf(rezult).getNextStartedActivity();
		assertEquals(Common.class.getName(), main.getComponent().getClassName());
		Common common = Robolectric.buildActivity(Common.class, main).setup().get();
		AdapterView<?> gallery = common.findViewById(R.id.Common_Gallery);
		// Tapping the first gallery item asks for the balance; the wait below polls until it
		// arrives.
		gallery.performItemClick(null, 0, 0);
		// The refreshed balance is read from the type field of the first card item, written with a
		// decimal comma: 2000 becomes "2000,00".
		TestServer.waitFor(() -> AppState.cards.size() > 0 && AppState.cards.get(0) != null
				&& "2000,00".equals(((ItemData) AppState.cards.get(0)).type));
	}
}
