/*
 * Robolectric tests of the top-up confirmation screen (ConfirmFill) against a stub wallet server
 * that each test starts and stops. openWith walks the app from login through home (Common) and
 * FillBalance to ConfirmFill with a typed sum. Each test then taps Fill and checks the PayRezult
 * screen it opens, the cached "state" in AppState.cacheMap and the server-side balance. Replies
 * arrive off the main thread, so every check that depends on one first polls with
 * TestServer.waitFor.
 */
package quarodex.wallet.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static quarodex.wallet.TestScreens.lastStarted;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import quarodex.wallet.ActivityStack;
import quarodex.wallet.AppTestRunner;
import quarodex.wallet.R;
import quarodex.wallet.TestServer;
import quarodex.wallet.global.AppState;
import quarodex.wallet.services.SvConnService;
import stubserver.WalletServer;

@RunWith(AppTestRunner.class)
public class ConfirmFillTest {
	private WalletServer server;

	@Before
	public void setUp() throws Exception {
		server = TestServer.start();
		// A fresh process: what Load resets, and no screens tracked yet.
		AppState.activityLauncher = new ActivityStack();
		AppState.isReqCardList = true;
		AppState.isWithoutAuth = false;
		AppState.cards.clear();
		AppState.cacheMap.clear();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void confirmTopsUpAndEndsInPayRezultWithTheNewBalance() {
		ConfirmFill confirm = openWith("500");
		// The source is the name of the only card, and the amount is the sum typed into
		// FillBalance.
		assertEquals("Зарплатная", ((TextView) confirm.findViewById(R.id.ConfirmFill_Source)).getText().toString());
		assertEquals("500", ((TextView) confirm.findViewById(R.id.ConfirmFill_Amount)).getText().toString());

		confirm.findViewById(R.id.ConfirmFill_Fill).performClick();
		// Both conditions are required: the screen may be started before the reply has written
		// "state" into the cache, or the other way round.
		TestServer.waitFor(() -> shadowOf(confirm).peekNextStartedActivity() != null
				&& "ok".equals(AppState.cacheMap.get("state")));
		// The account starts at 1500 (the refusal test asserts it unchanged), so 1500 + 500 =
		// 2000.
		assertEquals(Double.valueOf(2000), server.balance(TestServer.PHONE));
		Intent result = lastStarted(confirm, PayRezult.class);
		PayRezult rezult = Robolectric.buildActivity(PayRezult.class, result).setup().get();
		assertEquals("Пополнение баланса", ((TextView) rezult.findViewById(R.id.PayRez_Title)).getText().toString());
		assertEquals("Ваш запрос обрабатывается. Ожидайте результата по SMS",
				((TextView) rezult.findViewById(R.id.PayRez_Summa)).getText().toString());

		// The top-up starts the quick balance timer: the first ask goes out after 5 s.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		TextView balance = rezult.findViewById(R.id.PayRez_Balance);
		// The new balance arrives from the server, formatted with a decimal comma and the
		// currency, so 2000 is shown as "2000,00 руб.".
		TestServer.waitFor(() -> "2000,00 руб.".equals(balance.getText().toString()));
	}

	@Test
	public void serverRefusalEndsInPayRezultWithItsText() {
		ConfirmFill confirm = openWith("300");
		// The card is gone at the bank side before Confirm.
		server.handle("{\"request\":\"card_delete\",\"card_id\":\"501\",\"acquirer_id\":\"1\",\"sid\":\""
				+ SvConnService.sessionId + "\"}");
		confirm.findViewById(R.id.ConfirmFill_Fill).performClick();
		// Only "error" is awaited here, since no balance change is expected.
		TestServer.waitFor(() -> "error".equals(AppState.cacheMap.get("state")));
		PayRezult rezult = Robolectric.buildActivity(PayRezult.class, lastStarted(confirm, PayRezult.class)).setup().get();
		// The server's refusal text is what PayRezult shows in place of the pending message; the
		// balance stays at 1500.
		assertEquals("Карта не найдена", ((TextView) rezult.findViewById(R.id.PayRez_Summa)).getText().toString());
		assertEquals(Double.valueOf(1500), server.balance(TestServer.PHONE));
	}

	/** Logs in, taps Top-up on the home screen, types the sum (the only card is the source), Next. */
	private ConfirmFill openWith(String sum) {
		Intent home = TestServer.login(TestServer.PHONE, TestServer.PASSWORD);
		// login returns an intent without a target, so it is pointed at Common to build the home
		// screen from it.
		home.setClass(RuntimeEnvironment.getApplication(), Common.class);
		Common common = Robolectric.buildActivity(Common.class, home).setup().get();
		// The wait checks the first entry as well as the size, so a list of the right length whose
		// first entry is still null does not count as loaded.
		TestServer.waitFor(() -> AppState.cards.size() == 2 && AppState.cards.get(0) != null);
		common.findViewById(R.id.CommonBlock_BtnOther).performClick();
		FillBalance fill = Robolectric.buildActivity(FillBalance.class, lastStarted(common, FillBalance.class)).setup().get();
		TextView source = fill.findViewById(R.id.FillBalance_Source);
		// FillBalance fills its source field asynchronously; Next is tapped only once it has text.
		TestServer.waitFor(() -> source.getText().length() > 0);
		((EditText) fill.findViewById(R.id.FillBalance_Amount)).setText(sum);
		fill.findViewById(R.id.FillBalance_Fill).performClick();
		return Robolectric.buildActivity(ConfirmFill.class, lastStarted(fill, ConfirmFill.class)).setup().get();
	}
}
