/*
 * Drives the payment result screen through the cache it reads. Each test fills AppState.cacheMap
 * the way a confirm screen would, opens PayRezult, and checks its summary text and its action
 * list. afterPayment first registers a real transfer on the stub server, so that the status
 * refresh and the e-mailed receipt refer to a transfer id the server knows. The helpers find list
 * items by label, read the next started activity and poll dialogs. The server's recorded requests
 * and receipts confirm what was sent.
 */
package quarodex.wallet.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import quarodex.wallet.AppTestRunner;
import quarodex.wallet.R;
import quarodex.wallet.TestServer;
import quarodex.wallet.global.AppState;
import quarodex.wallet.services.SvConnService;
import stubserver.WalletServer;

@RunWith(AppTestRunner.class)
public class PayRezultTest {
	private WalletServer server;

	@Before
	public void setUp() throws Exception {
		TestServer.newProcess();
		server = TestServer.start();
		TestServer.login(TestServer.PHONE, TestServer.PASSWORD);
		// The cache is static and shared between tests, so leftover keys from another test could
		// change which branch PayRezult takes.
		AppState.cacheMap.clear();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void paymentResultRefreshesItsStatusAndMailsTheReceipt() {
		PayRezult rezult = afterPayment();
		assertEquals("Ваш платеж на сумму 100,00 руб.  отправлен.", text(rezult, R.id.PayRez_Summa));
		assertEquals(List.of("Обновить статус", "Повторить", "Сохранить в избранное"), items(rezult));

		// refresh: the server says the payment is done
		click(rezult, "Обновить статус");
		// The refresh is asynchronous and the receipt item appears only once the server reports
		// the payment done, so waiting on it also waits for the new texts checked below.
		TestServer.waitFor(() -> items(rezult).contains("Квитанция на e-mail"));
		assertEquals("Платёж выполнен", text(rezult, R.id.PayRez_Summa));
		// Both expectations pass the numbers through the screen's own format strings, so only the
		// values, a 101 total and a 1 and 1 commission pair, have to agree.
		assertEquals(rezult.getString(R.string.PayRezult_SumWithComiss, 101f), text(rezult, R.id.PayRez_SummWithComiss));
		assertEquals(rezult.getString(R.string.PayRezult_Comiss, 1f, 1f), text(rezult, R.id.PayRez_Comiss));
		assertTrue(server.requests().stream().anyMatch(r -> r.contains("\"transfer_results\"")));

		click(rezult, "Квитанция на e-mail");
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(rezult.getString(R.string.PayRezult_DialogMail_Message), shadowOf(ask).getMessage().toString());
		((EditText) shadowOf(ask).getView()).setText("ivanov@example.ru");
		// The address was typed into the dialog's content view, which is the field itself; press
		// clicks OK and idles the main looper.
		press(ask);
		TestServer.waitFor(() -> message().equals("Квитанция выслана вам на указанный email."));
		assertEquals(1, server.receipts().size());
		assertEquals("ivanov@example.ru", server.receipts().get(0).get("email"));
		// The receipt must carry the transfer id that afterPayment extracted, so a screen sending
		// a different id fails here.
		assertEquals(AppState.cacheMap.get("transfer_id"), server.receipts().get(0).get("transfer_id"));
	}

	@Test
	public void paymentResultFollowUps() {
		PayRezult rezult = afterPayment();
		click(rezult, "Повторить");
		// next consumes the started intent, so each click is checked against its own activity.
		assertEquals(GetTestPay.class.getName(), next(rezult));
		click(rezult, "Сохранить в избранное");
		assertEquals(CreateFavourites.class.getName(), next(rezult));
	}

	@Test
	public void receiptNeedsAnAddress() {
		PayRezult rezult = afterPayment();
		// Called directly, without a status refresh; OK with the field left empty is rejected on
		// the device with a toast.
		rezult.showEmailDialog();
		press(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(rezult.getString(R.string.PayRezult_ErrMail), ShadowToast.getTextOfLatestToast());

		// one the server refuses
		rezult.showEmailDialog();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(ask).getView()).setText("ivanov");
		press(ask);
		// The refusal arrives as a dialog message, and the server stores no receipt.
		TestServer.waitFor(() -> message().equals("Ошибка в отправке квитанции."));
		assertEquals(0, server.receipts().size());
	}

	@Test
	public void refusedPaymentShowsTheServersTextAndLeadsHome() {
		AppState.cacheMap.put("transfer_type", "-1");
		AppState.cacheMap.put("state", "error");
		AppState.cacheMap.put("text", "Недостаточно средств на счёте");
		// With state "error", the summary line shows the cached text instead of a sum.
		AppState.cacheMap.put("sum_with_comis", "-1");
		PayRezult rezult = open();
		assertEquals("Недостаточно средств на счёте", text(rezult, R.id.PayRez_Summa));
		assertEquals(List.of("Повторить", "Сохранить в избранное", "На главную"), items(rezult));
		click(rezult, "На главную");
		assertEquals(Common.class.getName(), next(rezult));
		// Going home empties the shared cache.
		assertTrue(AppState.cacheMap.isEmpty());
	}

	@Test
	public void transferResultLeadsToANewTransferHomeOrTheTransfers() {
		// as ConfirmPay leaves it after a transfer of 150 roubles
		AppState.cacheMap.put("transfer_type", "0");
		AppState.cacheMap.put("state", "ok");
		AppState.cacheMap.put("summa", "150,00");
		AppState.cacheMap.put("comission", "1.5");
		// The stored values are shown either reformatted or unchanged: comission "1.5" appears as
		// 1,50%, while summa_full "2,25" is shown as it is.
		AppState.cacheMap.put("summa_full", "2,25");
		PayRezult rezult = open();
		assertEquals("Ваш перевод на сумму 150,00 руб. был успешно совершен.", text(rezult, R.id.PayRez_Summa));
		assertEquals("Комиссия 1,50%; 2,25 руб.", text(rezult, R.id.PayRez_SummWithComiss));
		assertEquals(List.of("Новый перевод", "На главную", "К списку переводов"), items(rezult));
		click(rezult, "Новый перевод");
		assertEquals(NewTransfer.class.getName(), next(rezult));
		click(rezult, "На главную");
		assertEquals(Common.class.getName(), next(rezult));
		click(rezult, "К списку переводов");
		assertEquals(ListTransfer.class.getName(), next(rezult));
	}

	@Test
	public void topUpResultLeadsToTopUpAgain() {
		// as ConfirmFill leaves it
		AppState.cacheMap.put("transfer_type", "2");
		AppState.cacheMap.put("state", "ok");
		PayRezult rezult = open();
		// Type "2" is a top-up, whose result waits for an SMS instead of showing a sum.
		assertEquals("Ваш запрос обрабатывается. Ожидайте результата по SMS", text(rezult, R.id.PayRez_Summa));
		click(rezult, "Повторить");
		assertEquals(FillBalance.class.getName(), next(rezult));
	}

	/** A payment of 100 roubles from the balance (1%), and the cache as ConfirmTestPay leaves it. */
	private PayRezult afterPayment() {
		// Calls the stub's handler directly, bypassing the app, with the session id from the login
		// in setUp, to obtain a transfer id the server will recognise.
		String reply = server.handle("{\"request\":\"transfer_init\",\"sid\":\"" + SvConnService.sessionId
				+ "\",\"goods_id\":\"320001\",\"method\":\"megafon\",\"card_id\":\"null\",\"fields\":"
				+ "[{\"name\":\"account\",\"value\":\"770123456789\"},{\"name\":\"sum\",\"value\":\"100.0\"}]}");
		AppState.cacheMap.put("transfer_type", "-1");
		AppState.cacheMap.put("state", "ok");
		// Pulls the id out of the reply with a whole-string regex; a reply containing
		// "transfer_id":"T1" gives T1.
		AppState.cacheMap.put("transfer_id", reply.replaceAll(".*\"transfer_id\":\"([^\"]+)\".*", "$1"));
		AppState.cacheMap.put("summa", "100");
		AppState.cacheMap.put("comission", "1");
		AppState.cacheMap.put("summa_full", "1.0");
		AppState.cacheMap.put("sum_with_comis", "101.0");
		return open();
	}

	private static PayRezult open() {
		return Robolectric.buildActivity(PayRezult.class, new Intent(RuntimeEnvironment.getApplication(), PayRezult.class))
				.setup().get();
	}

	private static List<String> items(PayRezult rezult) {
		ListView list = rezult.findViewById(R.id.PayRez_List);
		List<String> names = new ArrayList<String>();
		// Labels are read straight from the adapter and must be strings.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			names.add((String) list.getAdapter().getItem(i));
		}
		return names;
	}

	private static void click(PayRezult rezult, String item) {
		ListView list = rezult.findViewById(R.id.PayRez_List);
		int position = items(rezult).indexOf(item);
		// The label serves as the failure message, so a missing item names itself.
		assertTrue(item, position >= 0);
		list.performItemClick(null, position, position);
	}

	private static String next(PayRezult rezult) {
		return shadowOf(rezult).getNextStartedActivity().getComponent().getClassName();
	}

	private static String text(PayRezult rezult, int id) {
		return ((TextView) rezult.findViewById(id)).getText().toString();
	}

	private static void press(AlertDialog dialog) {
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String message() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// Yields an empty string when no dialog is up, when the latest one is a ProgressDialog (an
		// AlertDialog subclass), or when it has no message, so waitFor can poll through loading
		// spinners.
		return d == null || d instanceof android.app.ProgressDialog || shadowOf(d).getMessage() == null ? ""
				: shadowOf(d).getMessage().toString();
	}

}
