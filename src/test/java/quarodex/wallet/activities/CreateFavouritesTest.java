/*
 * Robolectric tests of CreateFavourites against a stub wallet server. afterPayment drives the
 * whole path: login and home, the favourites list, paying its first favourite through GetTestPay
 * and ConfirmTestPay, then the save row of the PayRezult screen. The test then checks that an
 * unnamed favourite is refused with a toast and nothing is sent. A named one is sent as
 * favorites_add and shows up as the second entry of the list opened next. Screens are found with
 * TestScreens.started, which reads the activities started on the application.
 */
package quarodex.wallet.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static quarodex.wallet.TestScreens.button;
import static quarodex.wallet.TestScreens.started;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import quarodex.wallet.AppTestRunner;
import quarodex.wallet.R;
import quarodex.wallet.TestServer;
import quarodex.wallet.global.AppState;
import stubserver.WalletServer;

/** Saving a payment as a favourite (CreateFavourites), from the payment's result screen. */
@RunWith(AppTestRunner.class)
public class CreateFavouritesTest {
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
	public void paymentSavedAsAFavouriteIsInTheNextList() {
		CreateFavourites create = afterPayment();
		// a favourite needs a name
		button(create, create.getString(R.string.Btn_Save)).performClick();
		// Saving without a name only shows the toast; no favorites_add request reaches the server.
		assertEquals("Введите название шаблона", ShadowToast.getTextOfLatestToast());
		assertFalse(server.requests().stream().anyMatch(r -> r.contains("\"favorites_add\"")));

		EditText name = create.findViewById(R.id.NewFav_NameFav);
		name.setText("Телефон ещё раз");
		button(create, create.getString(R.string.Btn_Save)).performClick();
		TestServer.waitFor(() -> server.requests().stream().anyMatch(r -> r.contains("\"favorites_add\"")));
		// The list is started on the application after the server's reply, so the request alone is
		// not enough to go on.
		TestServer.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent next = started(ListFavouritesTest.class);
		ListFavouritesTest list = Robolectric.buildActivity(ListFavouritesTest.class, next).setup().get();
		ListView favourites = list.findViewById(R.id.FavList_List);
		// The list fills asynchronously; the one favourite from before plus the new one make two,
		// and the new one is second.
		TestServer.waitFor(() -> favourites.getAdapter().getCount() == 2);
		assertEquals("Телефон ещё раз", favourites.getAdapter().getItem(1));
	}

	/** The app from its start: the favourite paid from the list, then the result's "save" row. */
	private CreateFavourites afterPayment() {
		Robolectric.buildActivity(Load.class).setup();
		TestServer.login(TestServer.PHONE, TestServer.PASSWORD);
		// The catalog database is new in each test, but the settings (AppState.settings, static)
		// still hold an earlier test's catalog cache id, which would get a "cache" answer
		AppState.currentScreen = "";
		Common common = Robolectric.buildActivity(Common.class).setup().get();
		// The wait also requires enableVibration to be false, besides the loaded catalog and two
		// card entries.
		TestServer.waitFor(() -> AppState.isLoadCatalog && AppState.cards.size() > 1 && !AppState.enableVibration);
		common.findViewById(R.id.BtnMenu_Favs).performClick();
		ListFavouritesTest list = Robolectric.buildActivity(ListFavouritesTest.class, started(ListFavouritesTest.class)).setup().get();
		ListView favourites = list.findViewById(R.id.FavList_List);
		// The favourites list fills asynchronously; its first entry is the favourite paid below.
		TestServer.waitFor(() -> favourites.getAdapter().getCount() > 0);
		shadowOf(favourites).performItemClick(0);

		GetTestPay pay = Robolectric.buildActivity(GetTestPay.class, started(GetTestPay.class)).setup().get();
		// The favourite's values are already in the form, so the pay button is tapped without
		// typing anything.
		pay.findViewById(R.id.GetPay_SummaContent_PayBtn).performClick();
		ConfirmTestPay confirm = Robolectric.buildActivity(ConfirmTestPay.class, started(ConfirmTestPay.class)).setup().get();
		confirm.findViewById(R.id.Confirm_Pay).performClick();
		// Pay replies off the main thread; PayRezult is looked up only once something has been
		// started.
		TestServer.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		PayRezult result = Robolectric.buildActivity(PayRezult.class, started(PayRezult.class)).setup().get();
		ListView rows = result.findViewById(R.id.PayRez_List);
		int save = -1;
		// Finds the row whose text holds the PayRezult_Item3 string; if several match, the last
		// one wins, and -1 means none and fails the assertion below.
		for (int i = 0; i < rows.getAdapter().getCount(); i++) {
			if (String.valueOf(rows.getAdapter().getItem(i)).contains(result.getString(R.string.PayRezult_Item3))) {
				save = i;
			}
		}
		assertTrue("no save row", save >= 0);
		shadowOf(rows).performItemClick(save);
		// The save row starts CreateFavourites, which is returned for the test to fill in.
		return Robolectric.buildActivity(CreateFavourites.class, started(CreateFavourites.class)).setup().get();
	}
}
