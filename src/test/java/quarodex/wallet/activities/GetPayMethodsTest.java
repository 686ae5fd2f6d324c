/*
 * Checks the payment-source chooser opened from the GetTestPay form. A tapped row writes the
 * choice into AppState.cacheMap, finishes the chooser and starts the form again, and the form
 * rebuilds itself from those values when it resumes. Each test opens the form through
 * GetTestPayTest.openFormController and reaches the chooser through openMethods, which builds
 * GetPayMethods from the intent the form started. A stub wallet server is started before each test
 * and stopped after it.
 */
package quarodex.wallet.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static quarodex.wallet.TestScreens.field;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import quarodex.wallet.AppTestRunner;
import quarodex.wallet.R;
import quarodex.wallet.TestServer;
import quarodex.wallet.global.AppState;
import stubserver.WalletServer;

@RunWith(AppTestRunner.class)
public class GetPayMethodsTest {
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
	public void chosenCardGoesBackToTheForm() {
		// openFormController taps category row 1 and then service row 0 in the catalog list.
		ActivityController<GetTestPay> form = GetTestPayTest.openFormController(1, 0); // Ростелеком
		GetTestPay pay = form.get();
		// The account is typed before the chooser opens, so the test can later check that it
		// survives the round trip.
		field("account").setText("770123456789");
		ListView rows = openMethods(form);
		// the wallet balance (method megafon), the linked card, a card not linked yet (method card)
		assertEquals(3, rows.getAdapter().getCount());

		// Row 1 is the linked card; both the position and the id are passed as 1, and no row view
		// is needed.
		rows.performItemClick(null, 1, 1);
		// The chooser is the list's own context, so its finishing state is read from there.
		assertTrue(((android.app.Activity) rows.getContext()).isFinishing());
		// The intent the chooser started is read through the form's shadow; it targets the form
		// again.
		Intent back = shadowOf(pay).getNextStartedActivity();
		assertEquals(GetTestPay.class.getName(), back.getComponent().getClassName());
		assertEquals("501", AppState.cacheMap.get("card_id"));
		assertEquals("card", AppState.cacheMap.get("method_type"));

		// the form is built again for the card: its commission, the card as source, the typed account
		form.resume();
		assertEquals("Зарплатная", text(pay, R.id.SourceContent_Source));
		assertEquals("770123456789", field("account").getText().toString());
		GetTestPayTest.sum().setText("200");
		// 200 at 1.99% gives a commission of 3.98 and a total of 203.98, so the card's rate has
		// replaced the wallet's.
		assertEquals("Комиссия 1.99%. Итого к оплате: 203.98 руб.", text(pay, R.id.GetPay_SummaContent_Comiss));
	}

	@Test
	public void lastRowPaysWithANewCard() {
		ActivityController<GetTestPay> form = GetTestPayTest.openFormController(1, 0);
		ListView rows = openMethods(form);
		// Row 2 is the card not linked yet; with it card_id becomes "-1" and is_card becomes
		// "true".
		rows.performItemClick(null, 2, 2);
		assertEquals("-1", AppState.cacheMap.get("card_id"));
		assertEquals("true", AppState.cacheMap.get("is_card"));
		assertEquals("card", AppState.cacheMap.get("method_type"));
		form.resume();
		assertEquals("Банковская карта", text(form.get(), R.id.SourceContent_Source));
	}

	/** The form's source button, and the chooser it opens (the form is paused meanwhile). */
	private static ListView openMethods(ActivityController<GetTestPay> form) {
		form.get().findViewById(R.id.SourceContent_GetSources).performClick();
		Intent intent = shadowOf(form.get()).getNextStartedActivity();
		assertEquals(GetPayMethods.class.getName(), intent.getComponent().getClassName());
		// The form is paused while the chooser is in front, the way Android would leave it; the
		// tests resume it afterwards.
		form.pause();
		GetPayMethods methods = Robolectric.buildActivity(GetPayMethods.class, intent).setup().get();
		return methods.findViewById(R.id.PayMethods_CardList);
	}

	/**
	 * Reads a view's text, and assumes the id belongs to a TextView on that screen.
	 */
	private static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
