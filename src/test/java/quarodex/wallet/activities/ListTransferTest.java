/*
 * Tests the transfers screen, which shows incoming and outgoing person-to-person transfers in two
 * lists. Each test runs against a stub server with one fake contact installed. openList reaches
 * home through TestScreens.home and waits for the contacts request to finish. It then taps the
 * home block that launches ListTransfer and waits until both lists have rows. Rows are read back
 * as Reminder objects from each list's adapter, so names and comments are checked as data rather
 * than as drawn text. The tests cover the contact-name lookup, the receive-methods request sent
 * before an incoming transfer opens, the direct opening of an outgoing one, and a refresh.
 */
package quarodex.wallet.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import quarodex.wallet.AppTestRunner;
import quarodex.wallet.R;
import quarodex.wallet.Reminder;
import quarodex.wallet.TestContacts;
import quarodex.wallet.TestScreens;
import quarodex.wallet.TestServer;
import quarodex.wallet.global.AppState;
import stubserver.WalletServer;

@RunWith(AppTestRunner.class)
public class ListTransferTest {
	private WalletServer server;

	@Before
	public void setUp() throws Exception {
		server = TestServer.start();
		TestContacts.install();
		// This number is the counterparty of the stub's seeded transfers, so rows show the
		// contact's name instead of the number.
		TestContacts.add("Пётр", "+7 903 111-22-33");
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** The app starts, logs in; Common loads; its transfers block opens ListTransfer, which loads both lists. */
	private ListTransfer openList() {
		Common common = TestScreens.home();
		// The tap waits until isReqContacts turns false, so the contacts request has finished
		// before the lists load.
		TestServer.waitFor(() -> !AppState.isReqContacts);
		common.findViewById(R.id.CommonBlock_MyCards).performClick();
		// The ListTransfer screen is built from the intent home started on the tap, so it gets the
		// extras the tap set.
		ListTransfer list = Robolectric.buildActivity(ListTransfer.class, shadowOf(common).getNextStartedActivity()).setup().get();
		TestServer.waitFor(() -> rows(list, R.id.ListTransfer_ListIn) > 0 && rows(list, R.id.ListTransfer_ListOut) > 0);
		return list;
	}

	@Test
	public void updateShowsANewTransferInItsRow() {
		ListTransfer list = openList();
		// another customer sends a transfer to this number meanwhile
		String sid = server.handle("{\"request\":\"auth\",\"username\":\"79031112233\",\"password\":\"654321\"}")
				.replaceAll(".*\"sid\":\"([^\"]+)\".*", "$1");
		server.handle("{\"request\":\"send_transfer_msisdn\",\"sid\":\"" + sid + "\",\"recipient\":\"" + TestServer.PHONE
				+ "\",\"amount\":\"7700\",\"comment\":\"Ещё 77\"}");

		list.findViewById(R.id.ListTransfer_Update).performClick();
		// The new transfer must come first, at index 0 ahead of the seeded one, so row 0 carries
		// its comment.
		TestServer.waitFor(() -> rows(list, R.id.ListTransfer_ListIn) == 2);
		assertEquals("Ещё 77", row(list, R.id.ListTransfer_ListIn, 0).getComment());
	}

	private int rows(ListTransfer list, int id) {
		// Counts adapter rows, not drawn child views, so rows scrolled out of sight still count.
		return ((ListView) list.findViewById(id)).getAdapter().getCount();
	}

	private Reminder row(ListTransfer list, int id, int position) {
		return (Reminder) ((ListView) list.findViewById(id)).getAdapter().getItem(position);
	}

	@Test
	public void showsBothListsAndOpensTheirTransfers() {
		ListTransfer list = openList();
		// incoming 500 roubles from 79031112233, outgoing 200 to the same number: the contact's name
		assertEquals(1, rows(list, R.id.ListTransfer_ListIn));
		assertEquals("Пётр", row(list, R.id.ListTransfer_ListIn, 0).getName());
		assertEquals("Долг за обед", row(list, R.id.ListTransfer_ListIn, 0).getComment());
		assertEquals("Пётр", row(list, R.id.ListTransfer_ListOut, 0).getName());
		assertEquals("На такси", row(list, R.id.ListTransfer_ListOut, 0).getComment());

		// an incoming one: the app asks how it can be received, then shows it
		while (shadowOf(list).getNextStartedActivity() != null) {
			// screens started before the tap
		}
		shadowOf((ListView) list.findViewById(R.id.ListTransfer_ListIn)).performItemClick(0);
		// The incoming tap starts its screen only after a server reply, so the test polls with
		// peek, which leaves the start in place for the get below.
		TestServer.waitFor(() -> shadowOf(list).peekNextStartedActivity() != null);
		// Matched by substring on the raw JSON, so the order of fields in the request does not
		// matter but the exact quoting of the transfer id does.
		assertTrue(server.requests().stream().anyMatch(r -> r.contains("\"get_transfer_receive_methods\"") && r.contains("\"transfer_id\":\"190005\"")));
		Intent info = shadowOf(list).getNextStartedActivity();
		assertEquals(TansferInfo.class.getName(), info.getComponent().getClassName());
		TansferInfo in = Robolectric.buildActivity(TansferInfo.class, info).setup().get();
		assertEquals(in.getString(R.string.TransferInfo_TitleInc), ((TextView) in.findViewById(R.id.TransferInfo_Title)).getText().toString());
		assertEquals("Пётр", ((TextView) in.findViewById(R.id.TransferInfo_Name)).getText().toString());
		assertEquals(3, AppState.transferList.size());

		// an outgoing one opens at once
		shadowOf((ListView) list.findViewById(R.id.ListTransfer_ListOut)).performItemClick(0);
		// No wait here: an outgoing row starts TansferInfo on the tap itself, without asking the
		// server first.
		info = shadowOf(list).getNextStartedActivity();
		TansferInfo out = Robolectric.buildActivity(TansferInfo.class, info).setup().get();
		assertEquals(out.getString(R.string.TransferInfo_TitleOut), ((TextView) out.findViewById(R.id.TransferInfo_Title)).getText().toString());
		assertEquals("На такси", ((TextView) out.findViewById(R.id.TransferInfo_Comment)).getText().toString());
	}
}
