/*
 * Checks HistoryChoose's two rows: row 0 leads to ListHistory and row 1 leads to ListFavourites.
 * The history intent is then used to build ListHistory, which must show at least two rows once
 * background loading has ended.
 */
package quarodex.wallet.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static quarodex.wallet.TestScreens.started;

import android.content.Intent;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import quarodex.wallet.AppTestRunner;
import quarodex.wallet.R;
import quarodex.wallet.TestServer;
import stubserver.WalletServer;

/** HistoryChoose: nothing in the app opens it, so the test starts it. */
@RunWith(AppTestRunner.class)
public class HistoryChooseTest {
	private WalletServer server;

	@Before
	public void setUp() throws Exception {
		server = TestServer.start();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Builds a fresh screen for each call, checks that it has two rows, taps the given row, and
	 * returns the intent of the next screen after the chooser finishes.
	 */
	private Intent choose(int row, Class<?> next) {
		HistoryChoose screen = Robolectric.buildActivity(HistoryChoose.class).setup().get();
		ListView list = screen.findViewById(R.id.MyPayChoose_List);
		assertEquals(2, list.getAdapter().getCount());
		shadowOf(list).performItemClick(row);
		assertTrue(screen.isFinishing());
		return started(screen, next);
	}

	@Test
	public void leadsToHistoryOrFavourites() {
		Robolectric.buildActivity(Load.class).setup();
		// The login comes before the taps, so the history screen built later has a session to ask
		// with.
		TestServer.login(TestServer.PHONE, TestServer.PASSWORD);
		Intent history = choose(0, ListHistory.class);
		choose(1, ListFavourites.class);
		// the history screen, opened so, asks for the list itself
		ListHistory list = Robolectric.buildActivity(ListHistory.class, history).setup().get();
		ListView rows = list.findViewById(R.id.ListHist_List);
		// AppState.allowBackground turning false is taken as the end of loading, after which the
		// rows are counted.
		TestServer.waitFor(() -> !quarodex.wallet.global.AppState.allowBackground);
		assertTrue(rows.getAdapter().getCount() >= 2);
	}
}
