/*
 * Tests the transfer form end to end against the stub server. It sends from the balance, sends
 * from a card through the bank's web page, sends to a contact shared by the contacts app into a
 * fresh process, and refuses bad input. openNewTransfer reaches home, taps Transfer and waits for
 * the terms. sendAndConfirm drains earlier starts, presses Send and then OK, and builds the
 * ConfirmPay screen that opens. It waits for that screen to know it is a transfer, presses Pay,
 * and returns once the next screen is started but not yet taken. Results are also checked on the
 * server: request bodies, the sender's balance, and the receiver's incoming list fetched with the
 * receiver's own login.
 */
package quarodex.wallet.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import quarodex.wallet.AppTestRunner;
import quarodex.wallet.R;
import quarodex.wallet.TestContacts;
import quarodex.wallet.TestScreens;
import quarodex.wallet.TestServer;
import quarodex.wallet.core.parcelables.PrclFieldVals;
import quarodex.wallet.global.AppState;
import stubserver.Json;
import stubserver.WalletServer;

@RunWith(AppTestRunner.class)
public class NewTransferTest {
	private WalletServer server;

	@Before
	public void setUp() throws Exception {
		server = TestServer.start();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** The app starts (Load), logs in; Common loads balance and cards; Transfer; the terms come. */
	private ActivityController<NewTransfer> openNewTransfer() {
		Common common = TestScreens.home();
		common.findViewById(R.id.CommonBlock_BtnTransfer).performClick();
		// The form is built from the intent home started, so it gets whatever extras the Transfer
		// button set.
		ActivityController<NewTransfer> nt = Robolectric.buildActivity(NewTransfer.class, shadowOf(common).getNextStartedActivity()).setup();
		// Send is pressed only after isLoadTerms turns true, since the minimum and the commission
		// come from the terms.
		TestServer.waitFor(() -> AppState.isLoadTerms);
		return nt;
	}

	private void fill(NewTransfer nt, String receiver, String sum) {
		((EditText) nt.findViewById(R.id.NewTrans_Receiver)).setText(receiver);
		((EditText) nt.findViewById(R.id.NewTrans_Pay)).setText(sum);
		((EditText) nt.findViewById(R.id.NewTrans_Comment)).setText("За книгу");
	}

	/** Send, OK in the dialog: returns the ConfirmPay the form opened. */
	private ConfirmPay sendAndConfirm(NewTransfer nt) {
		drain(nt);
		nt.findViewById(R.id.NewTrans_Send).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// ConfirmPay is started only after a server reply, so the test polls with peek and then
		// takes the start.
		TestServer.waitFor(() -> shadowOf(nt).peekNextStartedActivity() != null);
		Intent confirm = shadowOf(nt).getNextStartedActivity();
		assertEquals(ConfirmPay.class.getName(), confirm.getComponent().getClassName());
		ConfirmPay cp = Robolectric.buildActivity(ConfirmPay.class, confirm).setup().get();
		// isTransfer is read straight off the activity; Pay is pressed only once it is true.
		TestServer.waitFor(() -> cp.isTransfer);
		drain(cp);
		cp.findViewById(R.id.Confirm_Pay).performClick();
		// The start is left in place for the caller, which reads it as PayRezult or as CardsEdit.
		TestServer.waitFor(() -> shadowOf(cp).peekNextStartedActivity() != null);
		return cp;
	}

	/** Forgets the screens started so far (e.g. CardChoose's return brings the form forward). */
	private void drain(android.app.Activity activity) {
		while (shadowOf(activity).getNextStartedActivity() != null) {
			// already handled
		}
	}

	/** The receiver's incoming transfers, asked of the server as the receiver's own app would. */
	private List<Object> incomingOf(String phone, String password) {
		// Parses the auth reply with Json; if the reply has no sid, the session id is null.
		String sid = (String) Json.parseObject(server.handle("{\"request\":\"auth\",\"username\":\"" + phone + "\",\"password\":\"" + password + "\"}")).get("sid");
		Map<String, Object> in = Json.parseObject(server.handle("{\"request\":\"get_transfers_incoming\",\"sid\":\"" + sid + "\"}"));
		return (List<Object>) in.get("transfers");
	}

	@Test
	public void sendsMoneyFromTheBalanceToAPhone() {
		NewTransfer nt = openNewTransfer().get();
		assertEquals("Личный счет", ((TextView) nt.findViewById(R.id.NewTrans_Source)).getText().toString());
		fill(nt, "9031112233", "100");

		ConfirmPay cp = sendAndConfirm(nt);
		// The typed 9031112233 goes out as 79031112233, and 100 goes out as amount 10000, a
		// hundred times larger for the kopecks.
		assertTrue(server.requests().stream().anyMatch(r -> r.contains("\"send_transfer_msisdn\"") && r.contains("\"recipient\":\"79031112233\"") && r.contains("\"amount\":\"10000\"")));
		Intent result = shadowOf(cp).getNextStartedActivity();
		assertEquals(PayRezult.class.getName(), result.getComponent().getClassName());
		PayRezult rezult = Robolectric.buildActivity(PayRezult.class, result).setup().get();
		assertTrue(((TextView) rezult.findViewById(R.id.PayRez_Summa)).getText().toString().contains("успешно"));

		// The starting balance of 1500 falls by 101.5, which is 1.5 more than the 100 sent; the
		// delta of 0.001 absorbs double rounding.
		assertEquals(1500 - 101.5, server.balance(TestServer.PHONE), 0.001);
		assertTrue(incomingOf("79031112233", "654321").toString().contains("За книгу"));
	}

	@Test
	public void aNumberTypedWithItsCountryCodeGetsTheWholeSum() {
		NewTransfer nt = openNewTransfer().get();
		// the receiver of an earlier transfer is still cached
		AppState.cacheMap.put("contact_phone", "9165550000");
		// "+79031112233" is sent as 79031112233, and "10,15" with a comma becomes amount 1015.
		fill(nt, "+79031112233", "10,15");
		sendAndConfirm(nt);
		assertTrue(server.requests().stream().anyMatch(r -> r.contains("\"send_transfer_msisdn\"") && r.contains("\"recipient\":\"79031112233\"") && r.contains("\"amount\":\"1015\"")));
	}

	@Test
	public void sendsMoneyFromACardChosenInCardChoose() {
		ActivityController<NewTransfer> controller = openNewTransfer();
		NewTransfer nt = controller.get();
		nt.findViewById(R.id.NewTrans_GetSources).performClick();
		// The form is paused and stopped as the card list covers it; restart and resume below
		// replay the return to it.
		controller.pause().stop();
		CardChoose choose = Robolectric.buildActivity(CardChoose.class, shadowOf(nt).getNextStartedActivity()).setup().get();
		// Position 1 is the second source; the form then names it Зарплатная and sends it as
		// card_id 501.
		shadowOf((ListView) choose.findViewById(R.id.CardChoose_CardList)).performItemClick(1);
		assertTrue(choose.isFinishing());
		controller.restart().resume();
		assertEquals("Зарплатная", ((TextView) nt.findViewById(R.id.NewTrans_Source)).getText().toString());
		fill(nt, "9031112233", "100");

		ConfirmPay cp = sendAndConfirm(nt);
		assertTrue(server.requests().stream().anyMatch(r -> r.contains("\"send_transfer_card\"") && r.contains("\"card_id\":\"501\"") && r.contains("\"recipient\":\"79031112233\"")));
		Intent web = shadowOf(cp).getNextStartedActivity();
		assertEquals(CardsEdit.class.getName(), web.getComponent().getClassName());
		CardsEdit edit = Robolectric.buildActivity(CardsEdit.class, web).setup().get();
		// the bank's page takes the linked card and sends the WebView to the ok address
		String order = null;
		// Finds order_id among the card payment's post fields; if none has that name, acquire
		// receives null.
		for (Object f : AppState.payWithCard.getPostFields()) {
			if (((PrclFieldVals) f).getName().equals("order_id")) order = ((PrclFieldVals) f).getValue();
		}
		// The stub server accepts the order as paid with the linked card before the WebView is
		// sent to the ok address.
		assertEquals("ok", server.acquire(order, null, true));
		WebView webView = edit.findViewById(R.id.CardsEdit_Web);
		// The ok address goes straight to the WebView client's URL hook, the way a redirect from
		// the page would arrive.
		shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "http://checkout.example/ok_transfer");
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestServer.waitFor(() -> shadowOf(edit).peekNextStartedActivity() != null);
		assertEquals(PayRezult.class.getName(), shadowOf(edit).getNextStartedActivity().getComponent().getClassName());
		assertTrue(incomingOf("79031112233", "654321").toString().contains("За книгу"));
	}

	@Test
	public void contactsViewActionInANewProcessLogsInAndSendsToTheContact() {
		TestContacts.install();
		Uri contact = TestContacts.add("Ольга", "+7 903 111-22-33");
		// the user logged in once (remember-me keeps the login), then the app's process ended
		Robolectric.buildActivity(Load.class).setup();
		TestServer.login(TestServer.PHONE, TestServer.PASSWORD);
		// newProcess comes before bindService, as a new process start is followed by the service
		// binding.
		TestServer.newProcess();
		TestServer.bindService();
		// Auth requests so far; the login caused by the VIEW intent must raise this count.
		long auths = count("\"auth\"");

		// the contacts app offers the app for this contact through the manifest's VIEW filter
		Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(contact, app().getContentResolver().getType(contact));
		// Resolving through the package manager checks the manifest's filter itself instead of
		// naming the class.
		ResolveInfo info = app().getPackageManager().resolveActivity(view, 0);
		assertEquals(NewTransfer.class.getName(), info.activityInfo.name);
		view.setClassName(info.activityInfo.packageName, info.activityInfo.name);
		NewTransfer nt = Robolectric.buildActivity(NewTransfer.class, view).setup().get();
		// logged in again with the saved login, then the terms came
		TestServer.waitFor(() -> count("\"auth\"") > auths
				&& ((TextView) nt.findViewById(R.id.NewTrans_WithCommis)).getText().toString().startsWith("Комиссия 1"));
		assertEquals("Ольга", ((TextView) nt.findViewById(R.id.NewTrans_Receiver)).getText().toString());

		// The receiver field holds the contact's name, yet the request must carry that contact's
		// number, 79031112233.
		fill(nt, "Ольга", "120");
		ConfirmPay cp = sendAndConfirm(nt);
		assertTrue(server.requests().stream().anyMatch(r -> r.contains("\"send_transfer_msisdn\"") && r.contains("\"recipient\":\"79031112233\"")));
		assertEquals(PayRezult.class.getName(), shadowOf(cp).getNextStartedActivity().getComponent().getClassName());
		assertTrue(incomingOf("79031112233", "654321").toString().contains("За книгу"));
	}

	private android.content.Context app() {
		return org.robolectric.RuntimeEnvironment.getApplication();
	}

	private long count(String part) {
		return server.requests().stream().filter(r -> r.contains(part)).count();
	}

	@Test
	public void emptyReceiverAsksToFillTheFields() {
		NewTransfer nt = openNewTransfer().get();
		fill(nt, "", "100");
		nt.findViewById(R.id.NewTrans_Send).performClick();
		// No dialog or server request is involved: the toast text is compared with the app's
		// string resource.
		assertEquals(nt.getString(R.string.Error_FillFields), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void sumOutsideTheLimitsIsRefused() {
		NewTransfer nt = openNewTransfer().get();
		// over the balance: the last digit typed is taken back
		fill(nt, "9031112233", "");
		EditText pay = nt.findViewById(R.id.NewTrans_Pay);
		// Typed one character at a time so the check runs on each keystroke: 2, 20 and 200 pass,
		// 2000 is over the 1500 balance, so the last 0 is taken back.
		for (char c : "2000".toCharArray()) {
			pay.append(String.valueOf(c));
		}
		assertEquals("У вас недостаточно средств на счете для платежа", ShadowToast.getTextOfLatestToast());
		assertEquals("200", pay.getText().toString());
		// under the minimum of the terms (1000 kopecks)
		pay.setText("5");
		nt.findViewById(R.id.NewTrans_Send).performClick();
		assertEquals("Введенная сумма не соответствует текущим лимитам. Пожалуйста, исправьте сумму.", ShadowToast.getTextOfLatestToast());
	}
}
