/*
 * Drives the operation history screen in Robolectric against a stub wallet server that is started
 * fresh for each test and stopped after it. openHistory walks the app from the splash through
 * login to the home screen. It waits until home has sent exactly one transfer_history request and
 * background work is off, then taps the side-menu entry and builds ListHistory. payOnServer adds
 * operations through the server's own JSON handler with a separate session, so the app sees them
 * only on its next fetch. The tests check paging, refresh, returning from an operation screen and
 * which operation a tap selects.
 */
package quarodex.wallet.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static quarodex.wallet.TestScreens.started;

import android.view.KeyEvent;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import quarodex.wallet.AppTestRunner;
import quarodex.wallet.R;
import quarodex.wallet.TestServer;
import quarodex.wallet.core.parcelables.PrclTransfer;
import quarodex.wallet.global.AppState;
import stubserver.WalletServer;

@RunWith(AppTestRunner.class)
public class ListHistoryTest {
	private WalletServer server;
	/**
	 * Kept as a field so the paging test can pause and resume the history screen around the
	 * operation screen it opens.
	 */
	private ActivityController<ListHistory> history;

	@Before
	public void setUp() throws Exception {
		server = TestServer.start();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Pays count times 1 rouble from the wallet, as the account's other device would. */
	private void payOnServer(int count) {
		String auth = server.handle("{\"request\":\"auth\",\"username\":\"" + TestServer.PHONE + "\",\"password\":\"" + TestServer.PASSWORD + "\"}");
		// Cuts the session id out of the raw auth reply with a regex; if the reply has no sid,
		// replaceAll finds no match and the whole reply is sent as the sid.
		String sid = auth.replaceAll(".*\"sid\":\"([^\"]+)\".*", "$1");
		for (int i = 0; i < count; i++) {
			String r = server.handle("{\"request\":\"transfer_add\",\"sid\":\"" + sid + "\",\"good_id\":\"311726\",\"fields\":[{\"name\":\"sum\",\"value\":\"1\"}]}");
			// The server's reply is the assertion message, so a refused payment shows what the
			// server answered.
			assertTrue(r, r.contains("\"ok\""));
		}
	}

	private long historyRequests() {
		// Counts every recorded request that names transfer_history, including ones made by
		// earlier screens in the same test.
		return server.requests().stream().filter(r -> r.contains("\"transfer_history\"")).count();
	}

	/** Logs in, lets home load, and opens History from the side menu. */
	private ListView openHistory() {
		Robolectric.buildActivity(Load.class).setup();
		TestServer.login(TestServer.PHONE, TestServer.PASSWORD);
		Common common = Robolectric.buildActivity(Common.class).setup().get();
		// Both conditions must hold together, so the menu is tapped only after home's single
		// history fetch and its background work have ended.
		TestServer.waitFor(() -> historyRequests() == 1 && !AppState.allowBackground);
		common.findViewById(R.id.BtnMenu_History).performClick();
		history = Robolectric.buildActivity(ListHistory.class, started(common, ListHistory.class)).setup();
		return history.get().findViewById(R.id.ListHist_List);
	}

	@Test
	public void listsPagesRefreshesAndOpensSearch() {
		payOnServer(30);
		ListView list = openHistory();
		ListHistory screen = (ListHistory) list.getContext();
		// 30 operations on the first page, plus the card payment
		TestServer.waitFor(() -> list.getAdapter().getCount() == 31);
		// an operation opened and closed by its Back: the list has the replies again
		shadowOf(list).performItemClick(0);
		// The lifecycle follows a real switch: history pauses, the operation screen comes up and
		// handles Back, then it pauses while history resumes, and only then is it stopped and
		// destroyed.
		history.pause();
		ActivityController<HistoryInfoTest> info = Robolectric.buildActivity(HistoryInfoTest.class, started(screen, HistoryInfoTest.class)).setup();
		info.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		info.pause();
		history.resume();
		info.stop().destroy();

		// scrolled to the end: the next, larger page
		int visible = 8;
		// Two scroll callbacks: the first with the top row first, the second with the last 8 of
		// the 31 rows visible (first visible row 31 - 8 = 23), which reaches the end of the list.
		shadowOf(list).getOnScrollListener().onScroll(list, 0, visible, 31);
		shadowOf(list).getOnScrollListener().onScroll(list, 31 - visible, visible, 31);
		TestServer.waitFor(() -> list.getAdapter().getCount() == 33);
		// The newest recorded request must ask for 60 rows, twice the 30 operations of the first
		// page.
		assertTrue(server.requests().get(server.requests().size() - 1).contains("\"limit\":\"60\""));

		// refresh shows what was paid meanwhile
		payOnServer(1);
		screen.findViewById(R.id.ListHist_Update).performClick();
		TestServer.waitFor(() -> list.getAdapter().getCount() == 34);

		screen.findViewById(R.id.ListHist_Filter).performClick();
		started(screen, FilterHistory.class);
	}

	@Test
	public void tapOpensTheOperation() {
		ListView list = openHistory();
		ListHistory screen = (ListHistory) list.getContext();
		// Without payOnServer this account holds three operations on the stub.
		TestServer.waitFor(() -> list.getAdapter().getCount() == 3);
		int mosenergo = -1;
		// The loop keeps the last matching position, so the test does not depend on the order of
		// the rows.
		for (int i = 0; i < 3; i++) {
			if (((PrclTransfer) list.getAdapter().getItem(i)).getCounterparty().equals("Мосэнергосбыт")) {
				mosenergo = i;
			}
		}
		shadowOf(list).performItemClick(mosenergo);
		started(screen, HistoryInfoTest.class);
		// The tapped position reaches the next screen through the shared cache as a string, so
		// position 2 is stored as "2".
		assertEquals("" + mosenergo, AppState.cacheMap.get("history_id"));
	}
}
