/*
 * Tests the balance top-up screen reached from home's BtnOther. Each test logs in, can link a
 * second card through the server's link_card and acquire calls, and opens FillBalance. One test
 * picks the source in CardChoose and checks that the sum survives the relaunch and goes on to
 * ConfirmFill. The other checks the required-field, minimum and maximum toasts, and checks that
 * ConfirmFill never starts. setUp clears the static AppState left by earlier tests.
 */
package quarodex.wallet.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;
import static quarodex.wallet.TestScreens.lastStarted;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import quarodex.wallet.ActivityStack;
import quarodex.wallet.AppTestRunner;
import quarodex.wallet.R;
import quarodex.wallet.TestServer;
import quarodex.wallet.global.AppState;
import quarodex.wallet.services.SvConnService;
import stubserver.Json;
import stubserver.WalletServer;

@RunWith(AppTestRunner.class)
public class FillBalanceTest {
	/**
	 * Started in setUp and stopped in tearDown; openFromHome also uses it to link a card.
	 */
	private WalletServer server;

	@Before
	public void setUp() throws Exception {
		server = TestServer.start();
		// A fresh process: what Load resets, and no screens tracked yet.
		AppState.activityLauncher = new ActivityStack();
		// These static values would otherwise carry over from an earlier test in the same JVM.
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
	public void sourcePickedInCardChooseAndSumGoToConfirm() {
		FillBalance fill = openFromHome(true);
		TextView source = fill.findViewById(R.id.FillBalance_Source);
		EditText amount = fill.findViewById(R.id.FillBalance_Amount);
		// With two cards, no source is chosen at the start; with a single card it is filled on its
		// own.
		assertEquals("", source.getText().toString());

		amount.setText("500");
		fill.findViewById(R.id.FillBalance_GetSources).performClick();
		Intent choose = lastStarted(fill, CardChoose.class);
		CardChoose cards = Robolectric.buildActivity(CardChoose.class, choose).setup().get();
		ListView list = cards.findViewById(R.id.CardChoose_CardList);
		assertEquals(2, list.getAdapter().getCount());
		// Row 1 is the card linked in openFromHome; card number 4111111111111111 is shown by its
		// last four digits, 1111.
		assertEquals("Карта **** 1111", list.getAdapter().getItem(1));
		list.performItemClick(null, 1, 1);

		// CardChoose finishes and brings FillBalance back (CLEAR_TOP makes a new one).
		Intent back = lastStarted(fill, FillBalance.class);
		// FillBalance is rebuilt from the intent that CardChoose started, so the checks run on the
		// new instance.
		FillBalance again = Robolectric.buildActivity(FillBalance.class, back).setup().get();
		TextView source2 = again.findViewById(R.id.FillBalance_Source);
		// The source label fills asynchronously after the relaunch, so the test waits for text.
		TestServer.waitFor(() -> source2.getText().length() > 0);
		assertEquals("Карта **** 1111", source2.getText().toString());
		// The sum typed before the picker opened is restored on the new instance.
		assertEquals("500", ((EditText) again.findViewById(R.id.FillBalance_Amount)).getText().toString());

		again.findViewById(R.id.FillBalance_Fill).performClick();
		Intent confirm = lastStarted(again, ConfirmFill.class);
		// The typed sum is passed on to the confirmation step through cacheMap under summa.
		assertEquals("500", AppState.cacheMap.get("summa"));
	}

	@Test
	public void sumOutsideTheLimitsShowsTheMessage() {
		FillBalance fill = openFromHome(false);
		TextView source = fill.findViewById(R.id.FillBalance_Source);
		EditText amount = fill.findViewById(R.id.FillBalance_Amount);
		// The only card is taken as the source.
		TestServer.waitFor(() -> source.getText().length() > 0);
		assertEquals("Зарплатная", source.getText().toString());

		// Fill with an empty sum gives the required-fields toast.
		fill.findViewById(R.id.FillBalance_Fill).performClick();
		assertEquals("Заполните все обязательные поля", ShadowToast.getTextOfLatestToast());
		// 99 is just below the minimum of 100 that the toast names.
		amount.setText("99");
		fill.findViewById(R.id.FillBalance_Fill).performClick();
		assertEquals("Минимальная сумма пополнения 100 рублей", ShadowToast.getTextOfLatestToast());
		amount.setText("3001");
		// Typing 3001 already shows a toast while still on the field, before Fill is tapped.
		assertEquals("Максимальная сумма 3000 руб.", ShadowToast.getTextOfLatestToast());
		fill.findViewById(R.id.FillBalance_Fill).performClick();
		assertEquals("Максимальная сумма пополнения 3000 рублей", ShadowToast.getTextOfLatestToast());
		// Drains every activity the screen started; the loop ends on null, and none of them may be
		// ConfirmFill.
		for (Intent i; (i = shadowOf(fill).getNextStartedActivity()) != null; ) {
			assertNotEquals(ConfirmFill.class.getName(), i.getComponent().getClassName());
		}
	}

	/** Logs in, optionally links a second card at the bank, and taps Top-up on the home screen. */
	private FillBalance openFromHome(boolean secondCard) {
		// login returns the intent meant for home; it is later pointed at Common.
		Intent home = TestServer.login(TestServer.PHONE, TestServer.PASSWORD);
		if (secondCard) {
			// link_card returns a transfer_id, and acquire completes it at the bank with the test
			// card number; ok means the card is linked.
			Map<String, Object> link = Json.parseObject(server.handle(
					"{\"request\":\"link_card\",\"sid\":\"" + SvConnService.sessionId + "\"}"));
			assertEquals("ok", server.acquire(String.valueOf(link.get("transfer_id")), "4111111111111111", true));
		}
		home.setClass(RuntimeEnvironment.getApplication(), Common.class);
		Common common = Robolectric.buildActivity(Common.class, home).setup().get();
		// The entries are the wallet entry plus the linked cards, so 2 with one card and 3 with
		// the second.
		int cards = secondCard ? 3 : 2;
		// Element 0 has to be non-null as well, so the list is filled, not only sized.
		TestServer.waitFor(() -> AppState.cards.size() == cards && AppState.cards.get(0) != null);
		// BtnOther on home starts FillBalance.
		common.findViewById(R.id.CommonBlock_BtnOther).performClick();
		Intent next = lastStarted(common, FillBalance.class);
		return Robolectric.buildActivity(FillBalance.class, next).setup().get();
	}
}
