/*
 * Tests the screen that hosts the acquirer's card page in three modes: paying, sending a transfer,
 * and adding a card. Each pay or transfer test first makes the connection request that fills
 * `AppState.payWithCard` with the acquirer address and post fields. It waits until that address is
 * non-empty, then opens `CardsEdit`. `bankPage` posts the screen's own form data to that address
 * and returns the redirect. The test hands the redirect to the screen's `WebViewClient`, answers
 * the dialog it shows, and checks the next screen and what the server now holds.
 */
package quarodex.wallet.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebViewClient;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import quarodex.wallet.AppTestRunner;
import quarodex.wallet.TestServer;
import quarodex.wallet.core.parcelables.PrclPayWithCard;
import quarodex.wallet.global.AppState;
import quarodex.wallet.services.SvConnService;
import stubserver.WalletServer;

/**
 * The card page is the acquirer's (the stand-in server's /acquirer). Robolectric's WebView loads
 * nothing, so the test posts what CardsEdit posts, and hands the address the page redirects to to
 * CardsEdit's WebViewClient, as the WebView would.
 */
@RunWith(AppTestRunner.class)
public class CardsEditTest {
	private WalletServer server;

	@Before
	public void setUp() throws Exception {
		// `newProcess` runs here and again in `tearDown`, so every test starts and ends from the
		// same process state around its own server.
		TestServer.newProcess();
		server = TestServer.start();
		TestServer.login(TestServer.PHONE, TestServer.PASSWORD);
		// A fresh `PrclPayWithCard` means the waits below can only succeed on an acquirer address
		// set by this test's own request.
		AppState.payWithCard = new PrclPayWithCard();
		// Screens read keys such as `transfer_id` and `state` from `cacheMap`, so leftovers from
		// an earlier test would change their behaviour.
		AppState.cacheMap.clear();
	}

	@After
	public void tearDown() {
		server.stop();
		TestServer.newProcess();
	}

	@Test
	public void cardPaymentDoneOnTheBankPageOpensTheResult() throws Exception {
		// as ConfirmTestPay pays by card: transfer_init, then CardsEdit in pay mode
		AppState.cacheMap.put("summa", "200");
		AppState.cacheMap.put("summa_full", "3.98");
		// The fields set keeps `account` before `sum`. The sum 200.0 matches the `summa` of 200
		// put in the cache above.
		AppState.connection.requestTransferInit("320001", "card", "501", fields("770123456789", "200.0"));
		// The reply is applied asynchronously, and a non-empty acquirer URL is the sign that it
		// has been handled.
		TestServer.waitFor(() -> AppState.payWithCard.getAcquirerUrl() != null && AppState.payWithCard.getAcquirerUrl().length() > 0);
		assertTrue(AppState.isBlocked);
		// The `order_id` the server put into the post fields becomes `transfer_id`, the key the
		// result is later checked under.
		String orderId = orderId();
		AppState.cacheMap.put("transfer_id", orderId);
		CardsEdit edit = open();

		// An empty `entered` posts only the screen's own data, which the acquirer accepts with a
		// redirect to `ok_pay`.
		String target = bankPage(edit, "");
		assertEquals(edit.baseUrl + "ok_pay", target);
		// True means the screen handled the address itself, which is what shows the success
		// dialog.
		assertTrue(client(edit).shouldOverrideUrlLoading(edit.webView, target));
		assertEquals("Оплата с карты успешно совершена.", dialogMessage());
		pressOk();

		assertEquals(PayRezult.class.getName(), shadowOf(edit).getNextStartedActivity().getComponent().getClassName());
		assertEquals("ok", AppState.cacheMap.get("state"));
		// 200 plus the 3.98 in `summa_full` gives 203.98. Comparing the first six characters
		// ignores any further digits in the stored value's text.
		assertEquals("203.98", AppState.cacheMap.get("sum_with_comis").toString().substring(0, 6));
		// `server.handle` runs a request directly, using the session id from the app's login, to
		// confirm the transfer is complete with status ok.
		assertTrue(server.handle(request("transfer_results", "transfer_id", orderId)).contains("\"transfer_complete\":\"1\",\"transfer_status\":\"ok\""));
	}

	@Test
	public void declinedCardPaymentLeadsBackToTheCatalog() throws Exception {
		AppState.connection.requestTransferInit("320001", "card", "501", fields("770123456789", "200.0"));
		TestServer.waitFor(() -> AppState.payWithCard.getAcquirerUrl() != null && AppState.payWithCard.getAcquirerUrl().length() > 0);
		CardsEdit edit = open();

		// Appending `decline=1` to the form makes the acquirer redirect to `ko_pay` instead of
		// `ok_pay`.
		String target = bankPage(edit, "&decline=1");
		assertEquals(edit.baseUrl + "ko_pay", target);
		client(edit).shouldOverrideUrlLoading(edit.webView, target);
		assertEquals("Не удалось оплатить товар, попробуйте еще раз.", dialogMessage());
		pressOk();
		assertEquals(NewPay.class.getName(), shadowOf(edit).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void cardTransferDoneOnTheBankPageOpensTheResult() throws Exception {
		// as ConfirmPay sends a transfer by card: send_transfer_card, then CardsEdit in transfer mode
		AppState.cacheMap.put("summa", "150,00");
		// The amount is in kopecks: 15000 matches the "150,00" put into `summa` above.
		AppState.connection.requestSendTransferCard("501", "1", "15000", "79031112233", "");
		TestServer.waitFor(() -> AppState.payWithCard.getAcquirerUrl() != null && AppState.payWithCard.getAcquirerUrl().length() > 0);
		// Transfer mode is chosen by `isPayWithCard`, which the reply to `send_transfer_card` sets
		// before the screen opens.
		assertTrue(AppState.isPayWithCard);
		CardsEdit edit = open();

		String target = bankPage(edit, "");
		assertEquals(edit.baseUrl + "ok_transfer", target);
		client(edit).shouldOverrideUrlLoading(edit.webView, target);
		assertEquals("Перевод с карты успешно совершен.", dialogMessage());
		pressOk();
		assertEquals(PayRezult.class.getName(), shadowOf(edit).getNextStartedActivity().getComponent().getClassName());
		assertEquals("0", AppState.cacheMap.get("transfer_type"));
		// the receiver now has it among the incoming transfers
		String sid = server.handle("{\"request\":\"auth\",\"username\":\"79031112233\",\"password\":\"654321\"}")
				.replaceAll(".*\"sid\":\"([^\"]+)\".*", "$1");
		// The receiver's incoming list must contain the same order id the acquirer was paid for.
		assertTrue(server.handle("{\"request\":\"get_transfers_incoming\",\"sid\":\"" + sid + "\"}").contains("\"transfer_id\":\"" + orderId() + "\""));
	}

	@Test
	public void declinedCardTransferLeadsBackToTheTransferForm() throws Exception {
		AppState.connection.requestSendTransferCard("501", "1", "15000", "79031112233", "");
		TestServer.waitFor(() -> AppState.payWithCard.getAcquirerUrl() != null && AppState.payWithCard.getAcquirerUrl().length() > 0);
		CardsEdit edit = open();

		String target = bankPage(edit, "&decline=1");
		assertEquals(edit.baseUrl + "ko_transfer", target);
		client(edit).shouldOverrideUrlLoading(edit.webView, target);
		pressOk();
		assertEquals(NewTransfer.class.getName(), shadowOf(edit).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void addingACardAsksTheServerForThePageAndOpensTheCardList() throws Exception {
		// add mode (neither flag set): the screen asks for the bank page itself (link_card)
		CardsEdit edit = open();
		TestServer.waitFor(() -> AppState.payWithCard.getAcquirerUrl() != null && AppState.payWithCard.getAcquirerUrl().length() > 0);
		assertEquals(server.url() + "acquirer", AppState.payWithCard.getAcquirerUrl());

		// the page asks for the card number; the person types it and sends the form
		assertEquals(null, bankPage(edit, ""));
		// With a card number the acquirer redirects to `ok_card`. The card list then shows it with
		// only the first six and last four digits.
		String target = bankPage(edit, "&pan=5555555555554444");
		assertEquals(edit.baseUrl + "ok_card", target);
		client(edit).shouldOverrideUrlLoading(edit.webView, target);
		assertEquals("Отправлен запрос на регистрацию банковской карты.", dialogMessage());
		pressOk();
		assertEquals(CardChoose.class.getName(), shadowOf(edit).getNextStartedActivity().getComponent().getClassName());
		assertTrue(server.handle(request("card_list")).contains("555555******4444"));
	}

	@Test
	public void pagesOnTheWayAreLoadedInTheWebView() {
		CardsEdit edit = open();
		// an address that is not one of the app's ok_/ko_ addresses is left to the WebView
		assertTrue(client(edit).shouldOverrideUrlLoading(edit.webView, server.url() + "acquirer"));
		assertEquals(server.url() + "acquirer", shadowOf(edit.webView).getLastLoadedUrl());
	}

	private static CardsEdit open() {
		return Robolectric.buildActivity(CardsEdit.class, new Intent(RuntimeEnvironment.getApplication(), CardsEdit.class))
				.setup().get();
	}

	private static WebViewClient client(CardsEdit edit) {
		return shadowOf(edit.webView).getWebViewClient();
	}

	private static String orderId() {
		return AppState.payWithCard.getPostFields().stream().filter(f -> f.getName().equals("order_id")).findFirst().get()
				.getValue();
	}

	/**
	 * Posts to the acquirer what CardsEdit posts to it (plus what the person enters), and returns
	 * where the page redirects, or null when it shows a page.
	 */
	private static String bankPage(CardsEdit edit, String entered) throws Exception {
		// The form is posted to the acquirer address with `view=mobile` added as a query
		// parameter.
		HttpURLConnection c = (HttpURLConnection) new URL(AppState.payWithCard.getAcquirerUrl() + "?view=mobile").openConnection();
		// Redirects must not be followed, or the 302 status and its `Location` header would be
		// replaced by the target's response.
		c.setInstanceFollowRedirects(false);
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		try (OutputStream out = c.getOutputStream()) {
			// `entered` begins with "&" when not empty, so its fields extend the same urlencoded
			// body that `buildPostData` produced.
			out.write((edit.buildPostData() + entered).getBytes(StandardCharsets.UTF_8));
		}
		int code = c.getResponseCode();
		String location = c.getHeaderField("Location");
		c.disconnect();
		// Only a 302 counts as a redirect. Any other status, such as a shown page, gives null.
		return code == 302 ? location : null;
	}

	/**
	 * A raw `LinkedHashSet` of name/value maps keeps insertion order, so the fields reach
	 * `requestTransferInit` as `account` then `sum`.
	 */
	private static LinkedHashSet fields(String account, String sum) {
		LinkedHashSet set = new LinkedHashSet();
		set.add(pair("account", account));
		set.add(pair("sum", sum));
		return set;
	}

	private static Map<String, String> pair(String name, String value) {
		Map<String, String> m = new HashMap<String, String>();
		m.put("name", name);
		m.put("value", value);
		return m;
	}

	private static String request(String name, String... kv) {
		// The session id comes from `SvConnService.sessionId`, which is set by the app's own login
		// in `setUp`.
		StringBuilder b = new StringBuilder("{\"request\":\"" + name + "\",\"sid\":\"" + SvConnService.sessionId + "\"");
		// `kv` is read in name/value pairs, so an odd number of arguments throws on `kv[i + 1]`.
		for (int i = 0; i < kv.length; i += 2) {
			b.append(",\"").append(kv[i]).append("\":\"").append(kv[i + 1]).append("\"");
		}
		return b.append("}").toString();
	}

	private static void pressOk() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs the work the click posted, such as starting the next screen,
		// before the caller asserts on it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String dialogMessage() {
		// `String.valueOf` turns the dialog's `CharSequence` message into a `String`, so it can be
		// compared with `assertEquals`.
		return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

}
