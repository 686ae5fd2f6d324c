/*
 * Robolectric tests of how the app reacts when the system reports that the network was lost or
 * came back. Each test calls TestServer.newProcess, starts the stub server and reaches a loaded
 * home screen through openHome. It then sends CONNECTIVITY_CHANGE broadcasts and checks
 * AppState.isFavorite, the latest toast and how many requests the server received. tearDown stops
 * the server and calls newProcess again, so the next test does not inherit this one's state.
 */
package quarodex.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.Gallery;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import quarodex.wallet.activities.Common;
import quarodex.wallet.global.AppState;
import stubserver.WalletServer;

@RunWith(AppTestRunner.class)
public class ConnectivityMonitorTest {
	private WalletServer server;

	@Before
	public void setUp() throws Exception {
		TestServer.newProcess();
		server = TestServer.start();
	}

	@After
	public void tearDown() {
		server.stop();
		TestServer.newProcess();
	}

	/** Logs in, accepts the offer as the user does, opens home and waits for its data. */
	private Common openHome() {
		Common common = Robolectric.buildActivity(Common.class, TestScreens.pastOffer(TestServer.PHONE, TestServer.PASSWORD)).setup().get();
		// The wait ends only when three things hold: the outgoing-transfers request has reached
		// the server, the first favourite reads "Мой телефон" and the balance shows "1500,00
		// руб.". The tests therefore start from a home screen that has finished loading.
		TestServer.waitFor(() -> server.requests().stream().anyMatch(r -> r.contains("get_transfers_outgoing"))
				&& text(common, R.id.Last_FavItem1).equals("Мой телефон")
				&& text(common, R.id.Last_Balance).equals("1500,00 руб."));
		return common;
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.getWindow().getDecorView().findViewById(id)).getText().toString();
	}

	private long count(String request) {
		// Matches the whole request name. For example, balance matches "request":"balance" but not
		// "request":"balance_history", because the closing quote is part of the pattern.
		return server.requests().stream().filter(r -> r.contains("\"request\":\"" + request + "\"")).count();
	}

	private static void connectivity(boolean offline) {
		Intent change = new Intent("android.net.conn.CONNECTIVITY_CHANGE");
		change.putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, offline);
		RuntimeEnvironment.getApplication().sendBroadcast(change);
		// Idling the main looper lets the receivers handle the broadcast before the test reads
		// AppState or taps.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void offlineRequestsAnswerThatThereIsNoInternet() {
		Common common = openHome();
		Gallery gallery = common.findViewById(R.id.Common_Gallery);
		// This is the baseline. While offline, the tap must add no balance request; once back
		// online, it must add exactly one.
		long before = count("balance");

		connectivity(true);
		assertFalse(AppState.isFavorite);
		gallery.performItemClick(gallery.getAdapter().getView(0, null, gallery), 0, 0);
		assertEquals("Нет подключения к интернету", ShadowToast.getTextOfLatestToast());
		assertEquals(before, count("balance"));

		connectivity(false);
		assertTrue(AppState.isFavorite);
		gallery.performItemClick(gallery.getAdapter().getView(0, null, gallery), 0, 0);
		TestServer.waitFor(() -> count("balance") == before + 1);
	}

	@Test
	public void homeOpenedOfflineSaysSoOnce() {
		openHome();
		long before = server.requests().size();
		connectivity(true);

		// A second home screen is built while offline. The test expects exactly one toast and no
		// new request at all.
		Robolectric.buildActivity(Common.class).setup();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Нет подключения к интернету", ShadowToast.getTextOfLatestToast());
		assertEquals(1, ShadowToast.shownToastCount());
		assertEquals(before, server.requests().size());
	}
}
