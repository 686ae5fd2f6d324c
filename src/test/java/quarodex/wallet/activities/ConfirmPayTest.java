/*
 * Robolectric tests of the payment confirmation screen (ConfirmPay) against a stub wallet server.
 * Each test brings the app up through Load, login and Common with home(), then writes into
 * AppState.cacheMap and AppState.payData what NewTransfer or GetPay would have cached. It then
 * builds ConfirmPay from a bare intent and taps Pay. The checks cover which screen is started
 * next, the cached state and text, and the server-side balance, which starts at 1500.
 * TestServer.newProcess clears the static app state before and after each test.
 */
package quarodex.wallet.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;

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
import quarodex.wallet.core.parcelables.PrclGood;
import quarodex.wallet.global.AppState;
import quarodex.wallet.global.Utility;
import quarodex.wallet.services.SvConnService;
import stubserver.WalletServer;

@RunWith(AppTestRunner.class)
public class ConfirmPayTest {
	private WalletServer server;

	@Before
	public void setUp() throws Exception {
		TestServer.newProcess();
		server = TestServer.start();
	}

	@After
	public void tearDown() {
		server.stop();
		// The payment test turns isFirstRun off; it is set back before the static state is cleared
		// so later tests start as a first run.
		AppState.isFirstRun = true;
		TestServer.newProcess();
	}

	@Test
	public void transferFromBalanceOpensTheResultAndSendsTheMoney() {
		home();
		// Sends to another account's number, with the first card entry (index 0) as source, which
		// the test name treats as the balance.
		newTransfer("79031112233", "150", 0);
		ConfirmPay confirm = confirm();
		confirm.findViewById(R.id.Confirm_Pay).performClick();
		TestServer.waitFor(() -> shadowOf(confirm).peekNextStartedActivity() != null);

		assertEquals(PayRezult.class.getName(), shadowOf(confirm).getNextStartedActivity().getComponent().getClassName());
		// A transfer from the balance is cached as type "0".
		assertEquals("0", AppState.cacheMap.get("transfer_type"));
		assertEquals("ok", AppState.cacheMap.get("state"));
		// 150 roubles plus the 1.5% commission of the terms
		assertEquals(1347.75, server.balance(TestServer.PHONE), 0.001);
		// Logs in as the receiver straight at the server and checks its incoming list for this
		// transfer, where 150 is carried as 15000, that is 150 × 100.
		assertTrue(server.handle("{\"request\":\"get_transfers_incoming\",\"sid\":\"" + login("79031112233", "654321") + "\"}")
				.contains("\"transfer_id\":\"" + AppState.cacheMap.get("transfer_id") + "\",\"amount\":\"15000\""));
	}

	@Test
	public void refusedTransferOpensTheResultWithTheServersText() {
		home();
		// The sender's own number as receiver: the server refuses, its text is cached for
		// PayRezult, and the balance stays at 1500.
		newTransfer(TestServer.PHONE, "150", 0);
		ConfirmPay confirm = confirm();
		confirm.findViewById(R.id.Confirm_Pay).performClick();
		TestServer.waitFor(() -> shadowOf(confirm).peekNextStartedActivity() != null);

		assertEquals(PayRezult.class.getName(), shadowOf(confirm).getNextStartedActivity().getComponent().getClassName());
		assertEquals("error", AppState.cacheMap.get("state"));
		assertEquals("Нельзя отправить перевод на свой номер", AppState.cacheMap.get("text"));
		assertEquals(1500.0, server.balance(TestServer.PHONE), 0.001);
	}

	@Test
	public void transferByCardOpensTheAcquirerPage() {
		home();
		// Source index 1 is the card, so Pay leads to the acquirer page (CardsEdit) instead of a
		// direct debit.
		newTransfer("79031112233", "150", 1);
		ConfirmPay confirm = confirm();
		confirm.findViewById(R.id.Confirm_Pay).performClick();
		TestServer.waitFor(() -> shadowOf(confirm).peekNextStartedActivity() != null);

		assertEquals(CardsEdit.class.getName(), shadowOf(confirm).getNextStartedActivity().getComponent().getClassName());
		assertTrue(AppState.isPayWithCard);
		// The acquirer address comes from the stub server, and nothing is charged until that page
		// is used, so the balance is still 1500.
		assertEquals(server.url() + "acquirer", AppState.payWithCard.getAcquirerUrl());
		assertEquals(1500.0, server.balance(TestServer.PHONE), 0.001);
	}

	@Test
	public void paymentSendsTransferAddAndOpensTheResult() {
		// GetPay, the screen that opens ConfirmPay for a payment, runs only when isFirstRun is off,
		// with the PrclGood catalog
		AppState.isFirstRun = false;
		SvConnService service = home();
		// The good comes from the catalog that home() waits for.
		PrclGood good = service.getGoodById("320001");
		assertNotNull(good);
		AppState.goodId = "320001";
		AppState.isTransfer = false;
		// what GetPay builds and caches before it opens ConfirmPay
		AppState.payData.clear();
		// Builds the good's input fields into AppState.payData as TabItem entries, the way GetPay
		// does, so ConfirmPay can read the values from them.
		new TransferFormBuilder(common, good).startGoodForm(new LinearLayout(common), new LinearLayout(common), null,
				AppState.payData, false, false);
		for (TabItem item : (List<TabItem>) AppState.payData) {
			((EditText) item.view).setText(item.tag.equals("sum") ? "100" : "770123456789");
		}
		source(0);
		AppState.cacheMap.put("good_name", good.getName());
		AppState.cacheMap.put("transfer_type", "-1");
		AppState.cacheMap.put("summa", "100");
		AppState.cacheMap.put("comission", "" + good.getCommission());
		// summa_full holds the commission amount, 100 × c / 100, not the total; the asserted 1399
		// is 1500 less 100 and a commission of 1.
		AppState.cacheMap.put("summa_full", "" + 100 * good.getCommission() / 100.0);

		ConfirmPay confirm = confirm();
		confirm.findViewById(R.id.Confirm_Pay).performClick();
		TestServer.waitFor(() -> shadowOf(confirm).peekNextStartedActivity() != null);

		assertEquals(PayRezult.class.getName(), shadowOf(confirm).getNextStartedActivity().getComponent().getClassName());
		assertEquals("ok", AppState.cacheMap.get("state"));
		// A payment goes out as a transfer_add request, where the transfers above do not.
		assertTrue(server.requests().stream().anyMatch(r -> r.contains("\"transfer_add\"")));
		assertEquals(1399.0, server.balance(TestServer.PHONE), 0.001);
	}

	/**
	 * Set by home() and used by the payment test as the context for building the form.
	 */
	private Common common;

	/** The app from its start (Load) through the login to home (Common), which loads the data. */
	private SvConnService home() {
		// Load is built first, as at a real app start, before the login.
		Robolectric.buildActivity(Load.class).setup();
		TestServer.login(TestServer.PHONE, TestServer.PASSWORD);
		common = Robolectric.buildActivity(Common.class).setup().get();
		// Waits for both the catalog and at least two card entries, since the tests use indices 0
		// and 1.
		TestServer.waitFor(() -> AppState.isLoadCatalog && AppState.cards.size() > 1);
		return common.service;
	}

	/** What NewTransfer caches before it opens ConfirmPay: receiver, amount, terms, the source. */
	private void newTransfer(String phone, String sum, int source) {
		AppState.payData.clear();
		AppState.isTransfer = true;
		AppState.cacheMap.put("contact_phone", phone);
		// Parsing and then formatting gives the sum in the app's money format, so ConfirmPay reads
		// the same string NewTransfer would have cached.
		AppState.cacheMap.put("summa", Utility.formatMoney(Utility.parseAmount(sum)));
		AppState.cacheMap.put("comission", "1.5");
		// summa_full is the commission amount at 1.5%: 150 × 1.5 / 100 = 2.25, which the first
		// test subtracts along with the 150.
		AppState.cacheMap.put("summa_full", Utility.formatMoney(Utility.parseAmount(sum) * 1.5 / 100));
		AppState.cacheMap.put("comment", "На такси");
		source(source);
	}

	private void source(int index) {
		// Each card entry is an ItemData: name for display, value as the card id, description as
		// the acquirer id, visible as the card flag; the cache keys are spelled as ConfirmPay
		// reads them.
		ItemData src = (ItemData) AppState.cards.get(index);
		AppState.cacheMap.put("card_name", src.name);
		AppState.cacheMap.put("card_id", src.value);
		AppState.cacheMap.put("aquier_id", src.description);
		AppState.cacheMap.put("is_card", "" + src.visible);
	}

	private ConfirmPay confirm() {
		// The intent carries no extras; ConfirmPay takes everything from AppState.
		return Robolectric.buildActivity(ConfirmPay.class,
				new Intent(RuntimeEnvironment.getApplication(), ConfirmPay.class)).setup().get();
	}

	/** A session of another account, straight at the server. */
	private String login(String phone, String password) {
		String reply = server.handle("{\"request\":\"auth\",\"username\":\"" + phone + "\",\"password\":\"" + password + "\"}");
		// Keeps only the "sid" value of the reply; if the pattern does not match, replaceAll
		// returns the whole reply unchanged.
		return reply.replaceAll(".*\"sid\":\"([^\"]+)\".*", "$1");
	}

}
