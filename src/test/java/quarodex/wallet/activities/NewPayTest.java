/*
 * Tests the payment catalog screen: moving from a category to its services and on to the form,
 * search by substring, the offer to request a missing service, and filtering for a subscriber on
 * another operator. openCatalog resets the saved catalog id and the form data, walks Load, login
 * and home, and waits until home reports the catalog loaded. It then taps Pay and builds NewPay
 * from the intent that was started. names reads list rows whether the adapter holds plain strings
 * or lists with the title at index 2.
 */
package quarodex.wallet.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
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
import org.robolectric.shadows.ShadowAlertDialog;

import quarodex.wallet.AppTestRunner;
import quarodex.wallet.R;
import quarodex.wallet.TestServer;
import quarodex.wallet.global.AppState;
import stubserver.WalletServer;

@RunWith(AppTestRunner.class)
public class NewPayTest {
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
	public void categoryOpensItsServicesAndAServiceOpensThePaymentForm() {
		NewPay pay = openCatalog();
		ListView list = pay.findViewById(R.id.NewPay_PayList);
		// With no category chosen, the list holds the categories in this order.
		assertEquals(List.of("Мобильная связь", "Интернет и ТВ", "Коммунальные услуги"), names(list));

		// performItemClick with a null view: position and id are both 1, which is the second
		// category.
		list.performItemClick(null, 1, 1);
		assertEquals("Интернет и ТВ", ((TextView) pay.findViewById(R.id.NewPay_Title)).getText().toString());
		assertEquals(List.of("Ростелеком", "АКАДО"), names(list));

		// Picks the second service, АКАДО; its id is put in AppState.goodId before the form opens.
		list.performItemClick(null, 1, 1);
		Intent next = shadowOf(pay).getNextStartedActivity();
		assertEquals(GetTestPay.class.getName(), next.getComponent().getClassName());
		assertEquals("320002", AppState.goodId);
	}

	@Test
	public void searchFindsAServiceByPartOfItsName() {
		NewPay pay = openCatalog();
		ListView list = pay.findViewById(R.id.NewPay_PayList);
		((EditText) pay.findViewById(R.id.NewPay_Find)).setText("лайн");
		assertEquals(List.of("Билайн"), names(list));

		list.performItemClick(null, 0, 0);
		assertEquals(GetTestPay.class.getName(), shadowOf(pay).getNextStartedActivity().getComponent().getClassName());
		assertEquals("311727", AppState.goodId);
	}

	@Test
	public void searchWithNoHitOffersToRequestTheService() {
		NewPay pay = openCatalog();
		EditText find = pay.findViewById(R.id.NewPay_Find);
		// a hit: the request button offers nothing
		find.setText("мегаф");
		// The latest dialog is kept so the test can tell whether the button made a new one.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		pay.findViewById(R.id.NewPay_FindImg).performClick();
		// Same dialog as before: while the search has hits, the button shows no dialog.
		assertSame(before, ShadowAlertDialog.getLatestAlertDialog());

		find.setText("Газпром");
		pay.findViewById(R.id.NewPay_FindImg).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertNotSame(before, dialog);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the pending main-looper work before the started screen is read.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(ReqestNewTSP.class.getName(), shadowOf(pay).getNextStartedActivity().getComponent().getClassName());
		// The typed query reaches the request screen through cacheMap under tsp_name.
		assertEquals("Газпром", AppState.cacheMap.get("tsp_name"));
	}

	@Test
	public void subscriberOfAnotherOperatorSeesOnlyServicesPayableByCard() {
		// АКАДО is paid from a MegaFon balance only
		NewPay pay = openCatalog("79031112233", "654321");
		ListView list = pay.findViewById(R.id.NewPay_PayList);
		// The category is found by name rather than by a fixed position.
		int internet = names(list).indexOf("Интернет и ТВ");
		list.performItemClick(null, internet, internet);
		assertEquals(List.of("Ростелеком"), names(list));
	}

	static NewPay openCatalog() {
		return openCatalog(TestServer.PHONE, TestServer.PASSWORD);
	}

	/** The app from its start: Load, login, home (whose binding loads the catalog), its Pay button. */
	static NewPay openCatalog(String phone, String password) {
		// a fresh install: no catalog cache_id saved (the settings object outlives earlier tests),
		// no form fields left from an earlier test's payment form
		clearSavedCatalogId();
		AppState.payData.clear();
		Robolectric.buildActivity(Load.class).setup();
		TestServer.login(phone, password);
		Common common = Robolectric.buildActivity(Common.class).setup().get();
		// The catalog arrives through home's binding, so the test polls isLoadCatalog before
		// pressing Pay.
		TestServer.waitFor(() -> AppState.isLoadCatalog);
		// Clears home's earlier starts so that the next started intent is the one from Pay.
		drainStarted(common);
		common.findViewById(R.id.CommonBlock_BtnPay).performClick();
		Intent intent = shadowOf(common).getNextStartedActivity();
		assertEquals(NewPay.class.getName(), intent.getComponent().getClassName());
		NewPay pay = Robolectric.buildActivity(NewPay.class, intent).setup().get();
		// Drained so that each test reads only the starts caused by its own taps.
		drainStarted(pay);
		return pay;
	}

	/** Forgets the screens started so far (Robolectric keeps one list for the whole app). */
	static void drainStarted(android.app.Activity activity) {
		// Each getNextStartedActivity call removes one entry; the loop ends when none is left.
		while (shadowOf(activity).getNextStartedActivity() != null) {
		}
	}

	static void clearSavedCatalogId() {
		AppState.currentScreen = "";
		// Saving is skipped when no settings object exists yet.
		if (AppState.settings != null) {
			AppState.settings.saveCache("");
		}
	}

	private static List<String> names(ListView list) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			// Categories come as plain strings and services as lists whose index 2 holds the name;
			// any other item type throws ClassCastException.
			out.add(item instanceof String ? (String) item : (String) ((List<?>) item).get(2));
		}
		return out;
	}
}
