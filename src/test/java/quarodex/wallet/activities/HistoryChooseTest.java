package quarodex.wallet.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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

	private Intent choose(int row, Class<?> next) {
		HistoryChoose screen = Robolectric.buildActivity(HistoryChoose.class).setup().get();
		ListView list = screen.findViewById(R.id.MyPayChoose_List);
		assertEquals(2, list.getAdapter().getCount());
		shadowOf(list).performItemClick(row);
		assertTrue(screen.isFinishing());
		return started(screen, next);
	}

	/**
	 * The next screen of that class started; other starts queued meanwhile (the login screen, or
	 * screens of earlier tests held by the app's static activity list) are passed over.
	 */
	private static Intent started(android.app.Activity from, Class<?> screen) {
		Intent[] found = new Intent[1];
		TestServer.waitFor(() -> {
			for (Intent i = shadowOf(from).getNextStartedActivity(); i != null; i = shadowOf(from).getNextStartedActivity()) {
				if (i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName())) {
					found[0] = i;
					return true;
				}
			}
			return false;
		});
		return found[0];
	}

	@Test
	public void leadsToHistoryOrFavourites() {
		Robolectric.buildActivity(Load.class).setup();
		TestServer.login(TestServer.PHONE, TestServer.PASSWORD);
		Intent history = choose(0, ListHistory.class);
		choose(1, ListFavourites.class);
		// the history screen, opened so, asks for the list itself
		ListHistory list = Robolectric.buildActivity(ListHistory.class, history).setup().get();
		ListView rows = list.findViewById(R.id.ListHist_List);
		TestServer.waitFor(() -> !quarodex.wallet.global.AppState.allowBackground);
		assertTrue(rows.getAdapter().getCount() >= 2);
	}
}
