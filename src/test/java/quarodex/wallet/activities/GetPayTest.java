/*
 * Tests GetPay, building it directly instead of reaching it from the catalog. openGetPay runs
 * Load, logs in, loads Common and fetches the good through the connection. It then puts the good's
 * id in AppState.goodId and the wallet-balance source in cacheMap before building the screen. One
 * test checks the title, the limits, the commission text, and that Pay starts ConfirmPay with the
 * amounts written to cacheMap. The other test checks the toasts for empty fields, for a sum out of
 * limits and for a total over the balance.
 */
package quarodex.wallet.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static quarodex.wallet.TestScreens.field;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import quarodex.wallet.AppTestRunner;
import quarodex.wallet.ItemData;
import quarodex.wallet.R;
import quarodex.wallet.TestServer;
import quarodex.wallet.global.AppState;
import quarodex.wallet.services.SvConnService;
import stubserver.WalletServer;

/**
 * GetPay, the form for the other catalog format (PrclGood), which the app opens only where
 * isFirstRun is false: started here as its callers leave things (the good fetched by good_by_id
 * into the service, its id in AppState.goodId, the paying source in cacheMap).
 */
@RunWith(AppTestRunner.class)
public class GetPayTest {
	private WalletServer server;

	@Before
	public void setUp() throws Exception {
		server = TestServer.start();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void formShowsTheGoodAndPayOpensTheConfirmation() {
		// "320001" is the good the stub server answers with the Ростелеком title.
		GetPay pay = openGetPay("320001");
		assertEquals("Ростелеком", text(pay, R.id.GetPay_Title));
		assertEquals("Сумма от 10.00 до 15000.00 руб.", text(pay, R.id.GetPay_SummaContent_Limits));

		field("account").setText("770123456789");
		field("sum").setText("100");
		// 100 at 1.00% gives a commission of 1.00 and a total of 101.00.
		assertEquals("Комиссия 1.00%. Итого к оплате: 101.00 руб.", text(pay, R.id.GetPay_SummaContent_Comiss));
		pay.findViewById(R.id.GetPay_SummaContent_PayBtn).performClick();

		Intent next = shadowOf(pay).getNextStartedActivity();
		assertEquals(ConfirmPay.class.getName(), next.getComponent().getClassName());
		assertEquals("100", AppState.cacheMap.get("summa"));
		// summa_full holds the commission (1.0), not the total; the payable sum stays in summa.
		assertEquals("1.0", AppState.cacheMap.get("summa_full"));
		assertEquals("Ростелеком", AppState.cacheMap.get("good_name"));
		assertEquals("-1", AppState.cacheMap.get("transfer_type"));
	}

	@Test
	public void emptyFieldsSumOutOfLimitsOrOverBalanceShowTheCodesMessages() {
		GetPay pay = openGetPay("320001");
		View payButton = pay.findViewById(R.id.GetPay_SummaContent_PayBtn);
		// Only the sum is filled, so the required-fields toast appears before any limit check.
		field("sum").setText("100");
		payButton.performClick();
		assertEquals("Заполните все обязательные поля", ShadowToast.getTextOfLatestToast());

		field("account").setText("770123456789");
		// 5 is below the lower limit of 10.00 shown on the form.
		field("sum").setText("5");
		payButton.performClick();
		assertEquals("Сумма вне допустимых пределов", ShadowToast.getTextOfLatestToast());

		// 1490 and its 1% are more than the wallet's 1500
		field("sum").setText("1490");
		payButton.performClick();
		assertEquals("Недостаточно средств для совершения платежа. Необходимо пополнить баланс телефона или "
				+ "воспользоваться банковской картой и повторить операцию.", ShadowToast.getTextOfLatestToast());
		// None of the three refused clicks started a screen, so the queue of started intents is
		// still empty.
		assertEquals(null, shadowOf(pay).getNextStartedActivity());
	}

	/**
	 * Logged in, home loaded; then what a caller of GetPay does (FavouriteClickListener: the good
	 * fetched by good_by_id, the wallet balance as the source) and GetPay started as it starts it.
	 */
	private static GetPay openGetPay(String goodId) {
		// Load is run first, as at app start, before logging in.
		Robolectric.buildActivity(Load.class).setup();
		// Clearing the saved catalog id makes the server send the full catalog instead of a cache
		// answer.
		NewPayTest.clearSavedCatalogId();
		// AppState is static and survives between tests, so payData from an earlier form is
		// cleared.
		AppState.payData.clear();
		TestServer.login(TestServer.PHONE, TestServer.PASSWORD);
		Common common = Robolectric.buildActivity(Common.class).setup().get();
		// The wait covers a loaded catalog and at least two cards with entry 0 filled, because
		// entry 0 is read below as the balance source.
		TestServer.waitFor(() -> AppState.isLoadCatalog && AppState.cards.size() > 1 && AppState.cards.get(0) != null);
		SvConnService service = common.service;
		// The good arrives asynchronously, so the test waits until the service holds it before
		// starting GetPay.
		AppState.connection.requestGoodById(goodId);
		TestServer.waitFor(() -> service.getGoodById(goodId) != null);

		AppState.goodId = goodId;
		ItemData balance = (ItemData) AppState.cards.get(0);
		// The map is cleared so that keys left by earlier tests, such as summa, cannot leak into
		// this form.
		AppState.cacheMap.clear();
		AppState.cacheMap.put("contact_phone", "");
		AppState.cacheMap.put("contact_name", "");
		AppState.cacheMap.put("card_name", balance.name);
		AppState.cacheMap.put("card_id", balance.value);
		AppState.cacheMap.put("aquier_id", balance.description);
		// is_card mirrors the balance item's visible flag, stored as the string "true" or "false".
		AppState.cacheMap.put("is_card", Boolean.toString(balance.visible));
		AppState.cacheMap.put("method_type", "megafon");
		GetPay pay = Robolectric.buildActivity(GetPay.class,
				new Intent(RuntimeEnvironment.getApplication(), GetPay.class)).setup().get();
		// The tests expect an empty queue of started intents after setup (the refusals test
		// asserts null), so whatever setup started is drained here.
		NewPayTest.drainStarted(pay);
		return pay;
	}

	/**
	 * Reads a view's text, and assumes the id belongs to a TextView on that screen.
	 */
	private static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
