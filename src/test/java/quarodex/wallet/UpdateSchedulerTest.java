/*
 * Checks the home screen's update timers against the test server's request log. Each test opens
 * Common logged in and changes the balance straight at the server with a separate session. It then
 * advances the main looper's clock and counts "balance" requests to see when the app asks again.
 * The expected balance, "1398,50 руб.", is 1500,00 minus 100,00 spent minus the 1,50 fee.
 */
package quarodex.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.Gallery;
import android.widget.TextView;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import quarodex.wallet.activities.Common;
import quarodex.wallet.global.AppState;
import stubserver.WalletServer;

@RunWith(AppTestRunner.class)
public class UpdateSchedulerTest {
	private WalletServer server;

	@Before
	public void setUp() throws Exception {
		// Statics are reset before the server starts and again after it stops, so no flag or list
		// crosses between tests.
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
		// Home counts as loaded only when the outgoing transfers were requested and both the
		// favourite item and the balance show. Balance counts taken after this start from a
		// settled state.
		TestServer.waitFor(() -> server.requests().stream().anyMatch(r -> r.contains("get_transfers_outgoing"))
				&& text(common, R.id.Last_FavItem1).equals("Мой телефон")
				&& text(common, R.id.Last_Balance).equals("1500,00 руб."));
		return common;
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.getWindow().getDecorView().findViewById(id)).getText().toString();
	}

	private static String balanceShown(Common common) {
		Gallery gallery = common.findViewById(R.id.Common_Gallery);
		// The view is asked of the adapter at position 0 with no view to reuse, so it reflects the
		// adapter's current data.
		return ((TextView) gallery.getAdapter().getView(0, null, gallery).findViewById(R.id.Gallery_Name)).getText().toString();
	}

	private long count(String request) {
		// The closing quote is part of the match, so a request named, say, "balance_x" is not
		// counted as "balance".
		return server.requests().stream().filter(r -> r.contains("\"request\":\"" + request + "\"")).count();
	}

	/** The user spends 100 roubles (and a 1,50 fee) from another device, straight at the server. */
	private void spendElsewhere() {
		// The separate auth gives its own sid, pulled from the reply by the regex, so the app's
		// session stays as it was.
		String reply = server.handle("{\"request\":\"auth\",\"username\":\"" + TestServer.PHONE
				+ "\",\"password\":\"" + TestServer.PASSWORD + "\"}");
		java.util.regex.Matcher sid = java.util.regex.Pattern.compile("\"sid\":\"([^\"]+)\"").matcher(reply);
		assertTrue(reply, sid.find());
		// The amount is in kopecks: 10000 is 100 roubles, and the server adds its fee.
		reply = server.handle("{\"request\":\"send_transfer_msisdn\",\"sid\":\"" + sid.group(1)
				+ "\",\"recipient\":\"79031112233\",\"amount\":\"10000\",\"comment\":\"\"}");
		assertTrue(reply, reply.contains("\"ok\""));
	}

	@Test
	public void regularUpdateRefreshesTheBalanceOnItsTimer() {
		Common common = openHome();
		spendElsewhere();
		long before = count("balance");

		// the server's autoupdate_time is 300 s
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(299));
		// At 299 s nothing new has been asked, so the timer has not fired early.
		assertEquals(before, count("balance"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// The 300th second fires the update. Exactly one more balance request is made, and it
		// shows 1500,00 − 101,50 = 1398,50.
		TestServer.waitFor(() -> count("balance") == before + 1 && balanceShown(common).equals("1398,50 руб."));
	}

	@Test
	public void quickUpdateStopsOnceTheBalanceChanged() {
		Common common = openHome();
		long before = count("balance");
		AppState.updateManager.startQuickTimer();

		// first step after 5 s: the balance is unchanged, so the timer goes on
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		TestServer.waitFor(() -> count("balance") == before + 1);
		spendElsewhere();
		// next step 15 s later finds the new balance and shows it
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
		// The second step, at 5 + 15 = 20 s, sees the changed balance.
		TestServer.waitFor(() -> count("balance") == before + 2 && balanceShown(common).equals("1398,50 руб."));
		// and the timer stops
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(80));
		// A condition that is already true just runs one last idle, so replies to anything the 80
		// s allowed are handled before counting.
		TestServer.waitFor(() -> true);
		assertEquals(before + 2, count("balance"));
	}
}
