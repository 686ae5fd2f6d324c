/*
 * Robolectric tests of ConfirmTestPay, the confirmation screen for a good paid through one of its
 * methods, against a stub wallet server. startConfirm brings the app up through Load, login and
 * Common, then reproduces GetTestPay's state. That state is the method form in AppState.payData,
 * filled with the sum and account, plus the source, sum and commission in AppState.cacheMap. Each
 * test taps Pay and checks the next screen, the cached state or text and the server balance, which
 * starts at 1500. Static state is cleared by TestServer.newProcess before each test.
 */
package quarodex.wallet.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import quarodex.wallet.AppTestRunner;
import quarodex.wallet.ItemData;
import quarodex.wallet.R;
import quarodex.wallet.TabItem;
import quarodex.wallet.TestServer;
import quarodex.wallet.TransferFormBuilder;
import quarodex.wallet.core.parcelables.PrclGoodMetods;
import quarodex.wallet.global.AppState;
import quarodex.wallet.global.Utility;
import quarodex.wallet.services.SvConnService;
import stubserver.WalletServer;

@RunWith(AppTestRunner.class)
public class ConfirmTestPayTest {
	private WalletServer server;

	@Before
	public void setUp() throws Exception {
		TestServer.newProcess();
		server = TestServer.start();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void payFromBalanceOpensTheResultAndChargesTheWallet() {
		// Good 320001 paid by its "megafon" method from the balance, 100 to account 770123456789.
		ConfirmTestPay confirm = startConfirm("320001", "megafon", "100", "770123456789");
		confirm.findViewById(R.id.Confirm_Pay).performClick();
		TestServer.waitFor(() -> shadowOf(confirm).peekNextStartedActivity() != null);

		Intent next = shadowOf(confirm).getNextStartedActivity();
		assertEquals(PayRezult.class.getName(), next.getComponent().getClassName());
		assertEquals("ok", AppState.cacheMap.get("state"));
		PayRezult rezult = Robolectric.buildActivity(PayRezult.class, next).setup().get();
		// The sum is shown in the app's money format, 100 becoming "100,00 руб.".
		assertEquals("Ваш платеж на сумму 100,00 руб.  отправлен.",
				((TextView) rezult.findViewById(R.id.PayRez_Summa)).getText().toString());
		// 100 roubles plus the method's 1% commission
		assertEquals(1399.0, server.balance(TestServer.PHONE), 0.001);
		// A method payment goes out as a transfer_init request, and its id appears in the
		// account's history under the same session.
		assertTrue(server.requests().stream().anyMatch(r -> r.contains("\"transfer_init\"")));
		String id = (String) AppState.cacheMap.get("transfer_id");
		assertTrue(server.handle("{\"request\":\"transfer_history\",\"sid\":\"" + SvConnService.sessionId + "\"}")
				.contains("\"transfer_id\":\"" + id + "\""));
	}

	@Test
	public void payByCardOpensTheAcquirerPage() {
		// The "card" method makes startConfirm pick card entry 1 as source.
		ConfirmTestPay confirm = startConfirm("320001", "card", "200", "770123456789");
		confirm.findViewById(R.id.Confirm_Pay).performClick();
		TestServer.waitFor(() -> shadowOf(confirm).peekNextStartedActivity() != null);

		Intent next = shadowOf(confirm).getNextStartedActivity();
		assertEquals(CardsEdit.class.getName(), next.getComponent().getClassName());
		assertEquals(server.url() + "acquirer", AppState.payWithCard.getAcquirerUrl());
		// The cached transfer id is sent to the acquirer as its order_id field.
		assertEquals(AppState.cacheMap.get("transfer_id"), AppState.payWithCard.getPostFields().stream()
				.filter(f -> f.getName().equals("order_id")).findFirst().get().getValue());
		// isBlocked is left set while the acquirer page is pending.
		assertTrue(AppState.isBlocked);
		// the card is charged on the acquirer's page, not yet
		assertEquals(1500.0, server.balance(TestServer.PHONE), 0.001);
	}

	@Test
	public void serverRefusalOpensTheResultWithItsText() {
		// over the method's 15000 maximum: the server refuses, the result screen shows why
		ConfirmTestPay confirm = startConfirm("320001", "megafon", "20000", "770123456789");
		confirm.findViewById(R.id.Confirm_Pay).performClick();
		TestServer.waitFor(() -> shadowOf(confirm).peekNextStartedActivity() != null);

		assertEquals(PayRezult.class.getName(), shadowOf(confirm).getNextStartedActivity().getComponent().getClassName());
		assertEquals("error", AppState.cacheMap.get("state"));
		// The refusal text is cached for PayRezult and the balance stays at 1500.
		assertEquals("Сумма платежа должна быть от 10 до 15000 руб.", AppState.cacheMap.get("text"));
		assertEquals(1500.0, server.balance(TestServer.PHONE), 0.001);
	}

	/**
	 * The app as it starts (Load), logs in and loads home (Common, whose binding requests the
	 * catalog), then GetTestPay's state for the good, and ConfirmTestPay as GetTestPay opens it.
	 */
	private static ConfirmTestPay startConfirm(String goodId, String method, String sum, String account) {
		Robolectric.buildActivity(Load.class).setup();
		TestServer.login(TestServer.PHONE, TestServer.PASSWORD);
		Common common = Robolectric.buildActivity(Common.class).setup().get();
		// Waits for both the catalog, which holds the test goods, and at least two card entries,
		// since "card" uses index 1.
		TestServer.waitFor(() -> AppState.isLoadCatalog && AppState.cards.size() > 1);
		SvConnService service = common.service;
		assertNotNull(service.getTestGoodById(goodId));

		// GetTestPay: the good, its method, the form it builds, the source and the sum it caches
		AppState.goodId = goodId;
		AppState.payData.clear();
		AppState.cacheMap.put("method_type", method);
		// Finds the good's method by its type string; the form and commission below come from this
		// method, not from the good.
		PrclGoodMetods m = Utility.findMethodByType(method, service.getTestGoodById(goodId).getMethods());
		// Builds the method's input fields into AppState.payData as TabItem entries, the way
		// GetTestPay does.
		new TransferFormBuilder(common, m).startMethodForm(new LinearLayout(common), new LinearLayout(common), null,
				AppState.payData, false, false);
		for (TabItem item : (List<TabItem>) AppState.payData) {
			((EditText) item.view).setText(item.tag.equals("sum") ? sum : account);
		}
		// "card" with two or more entries gives index 1; any other method, or a single entry,
		// gives index 0.
		int source = method.equals("card") && AppState.cards.size() > 1 ? 1 : 0;
		ItemData src = (ItemData) AppState.cards.get(source);
		AppState.cacheMap.put("card_name", src.name);
		AppState.cacheMap.put("card_id", src.value);
		AppState.cacheMap.put("aquier_id", src.description);
		AppState.cacheMap.put("is_card", Boolean.toString(src.visible));
		AppState.cacheMap.put("transfer_type", "-1");
		AppState.cacheMap.put("good_name", service.getTestGoodById(goodId).getName());
		AppState.cacheMap.put("summa", sum);
		AppState.cacheMap.put("comission", m.getComission());
		// summa_full is the commission amount, not the total: "100" at a commission of "1" gives
		// 100 × 1 / 100 = 1.0, which with the 100 takes 1500 to 1399.
		AppState.cacheMap.put("summa_full", "" + Utility.parseAmount(sum) * Utility.parseAmount(m.getComission()) / 100.0f);

		return Robolectric.buildActivity(ConfirmTestPay.class,
				new Intent(RuntimeEnvironment.getApplication(), ConfirmTestPay.class)).setup().get();
	}

}
