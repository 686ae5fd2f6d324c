/*
 * Tests GetTestPay as the catalog opens it. openFormController opens NewPay through NewPayTest,
 * taps a category row and then a service row, and builds the form from the intent the catalog
 * started. GetPayMethodsTest reuses openFormController and sum. The tests cover the title and
 * labels, the default wallet source, the commission text, a sum pasted with its currency and the
 * validation toasts. They also cover the sum being cut back to the balance, and picking the
 * receiver through ContactList.
 */
package quarodex.wallet.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static quarodex.wallet.TestScreens.field;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import quarodex.wallet.AppTestRunner;
import quarodex.wallet.R;
import quarodex.wallet.TestContacts;
import quarodex.wallet.TestServer;
import quarodex.wallet.global.AppState;
import stubserver.WalletServer;

@RunWith(AppTestRunner.class)
public class GetTestPayTest {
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
	public void formShowsTheServiceAndPayOpensTheConfirmation() {
		GetTestPay pay = openForm(0, 1); // Мобильная связь → Билайн
		assertEquals("Билайн", text(pay, R.id.GetPay_Title));
		// the phone field of a mobile service is the receiver row, with the contacts button
		assertEquals("Номер телефона (10 цифр)", text(pay, R.id.ReceiverContent_Name));
		assertEquals("Сумма от 10.00 до 15000.00 руб.", text(pay, R.id.GetPay_SummaContent_Limits));
		// a MegaFon subscriber pays from the wallet balance by default
		assertEquals("megafon", AppState.cacheMap.get("method_type"));
		// The wallet source appears under the name "Личный счет".
		assertEquals("Личный счет", text(pay, R.id.SourceContent_Source));

		((EditText) pay.findViewById(R.id.ReceiverContent_Source)).setText("9031112233");
		sum().setText("100");
		// 100 at 3% gives a commission of 3.00 and a total of 103.00.
		assertEquals("Комиссия 3.00%. Итого к оплате: 103.00 руб.", text(pay, R.id.GetPay_SummaContent_Comiss));
		pay.findViewById(R.id.GetPay_SummaContent_PayBtn).performClick();

		Intent next = shadowOf(pay).getNextStartedActivity();
		assertEquals(ConfirmTestPay.class.getName(), next.getComponent().getClassName());
		assertEquals("100", AppState.cacheMap.get("summa"));
		// summa_full holds the commission (3.0), not the total.
		assertEquals("3.0", AppState.cacheMap.get("summa_full"));
		assertEquals("9031112233", AppState.cacheMap.get("contact_phone"));
		assertEquals("Билайн", AppState.cacheMap.get("good_name"));
	}

	@Test
	public void aSumPastedWithItsCurrencyKeepsItsAmount() {
		GetTestPay pay = openForm(0, 1); // Мобильная связь → Билайн
		// "150,00 руб." is read as 150, and 3% of that gives 4.50, for a total of 154.50.
		sum().setText("150,00 руб.");
		assertEquals("Комиссия 3.00%. Итого к оплате: 154.50 руб.", text(pay, R.id.GetPay_SummaContent_Comiss));
	}

	@Test
	public void emptyFieldsOrASumOutOfLimitsShowTheCodesMessages() {
		GetTestPay pay = openForm(1, 0); // Интернет и ТВ → Ростелеком
		android.view.View payButton = pay.findViewById(R.id.GetPay_SummaContent_PayBtn);
		sum().setText("100");
		payButton.performClick();
		assertEquals("Заполните все обязательные поля", ShadowToast.getTextOfLatestToast());

		// With the account filled, the next click gets past the required-fields check and reaches
		// the limit check.
		field("account").setText("770123456789");
		sum().setText("5");
		payButton.performClick();
		assertEquals("Сумма вне допустимых пределов", ShadowToast.getTextOfLatestToast());

		// more than the wallet's 1500: the sum is cut back until it fits
		sum().setText("2000");
		// The toast comes from typing the sum alone, with no click on Pay.
		assertEquals("У вас недостаточно средств на счете для платежа", ShadowToast.getTextOfLatestToast());
		assertEquals("200", sum().getText().toString());
		assertEquals(null, shadowOf(pay).getNextStartedActivity());
	}

	@Test
	public void contactsButtonPicksTheReceiverFromContacts() {
		// One contact is installed, so the list below is expected to hold exactly one row.
		TestContacts.install();
		TestContacts.add("Ольга", "+7 903 111-22-33");
		ActivityController<GetTestPay> controller = openFormController(0, 0); // Мобильная связь → МегаФон
		GetTestPay pay = controller.get();
		pay.findViewById(R.id.ReceiverContent_GetSources).performClick();
		Intent pick = shadowOf(pay).getNextStartedActivity();
		assertEquals(ContactList.class.getName(), pick.getComponent().getClassName());
		// The form is paused while ContactList is in front and resumed after the pick, so it reads
		// the chosen contact on resume.
		controller.pause();
		ContactList contacts = Robolectric.buildActivity(ContactList.class, pick).setup().get();
		ListView list = contacts.findViewById(R.id.Contacts_List);
		// Contacts load asynchronously, so the test waits for the single row before tapping it.
		TestServer.waitFor(() -> list.getAdapter().getCount() == 1);
		list.performItemClick(null, 0, 0);
		assertTrue(contacts.isFinishing());

		controller.resume();
		// The receiver field shows the contact's name, but cacheMap gets the number's digits: "+7
		// 903 111-22-33" becomes "79031112233".
		assertEquals("Ольга", text(pay, R.id.ReceiverContent_Source));
		sum().setText("50");
		pay.findViewById(R.id.GetPay_SummaContent_PayBtn).performClick();
		assertEquals(ConfirmTestPay.class.getName(), shadowOf(pay).getNextStartedActivity().getComponent().getClassName());
		assertEquals("79031112233", AppState.cacheMap.get("contact_phone"));
	}

	/** The catalog as the app opens it, a category, one of its services: the form it opens. */
	static GetTestPay openForm(int category, int service) {
		return openFormController(category, service).get();
	}

	static ActivityController<GetTestPay> openFormController(int category, int service) {
		NewPay catalog = NewPayTest.openCatalog();
		ListView list = catalog.findViewById(R.id.NewPay_PayList);
		// The same list is tapped twice; the second tap expects the first to have filled the list
		// with that category's services.
		list.performItemClick(null, category, category);
		list.performItemClick(null, service, service);
		Intent intent = shadowOf(catalog).getNextStartedActivity();
		assertEquals(GetTestPay.class.getName(), intent.getComponent().getClassName());
		ActivityController<GetTestPay> pay = Robolectric.buildActivity(GetTestPay.class, intent).setup();
		// Intents started during setup are drained, so a test's next check sees only what its own
		// clicks start.
		NewPayTest.drainStarted(pay.get());
		return pay;
	}

	/**
	 * The sum field is the one field looked up by the name "sum".
	 */
	static EditText sum() {
		return field("sum");
	}

	private static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
