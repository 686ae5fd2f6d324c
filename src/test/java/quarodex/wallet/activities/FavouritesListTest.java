/*
 * Opens the favourites list (ListFavouritesTest) from the home side menu, after optionally saving
 * an extra favourite on the server. It then taps, long-presses and adds rows. A tap must fill
 * AppState with the favourite's service and values and start the payment form, fetching the
 * service first when the catalog lacks it. The long-press menu edits or deletes, and a deletion
 * the server refuses shows a toast. Add goes through the catalog and saves a new favourite without
 * paying. Both fields are static because the static helpers share them with the tests.
 */
package quarodex.wallet.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static quarodex.wallet.TestScreens.field;
import static quarodex.wallet.TestScreens.names;
import static quarodex.wallet.TestScreens.started;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import quarodex.wallet.AppTestRunner;
import quarodex.wallet.R;
import quarodex.wallet.TabItem;
import quarodex.wallet.TestServer;
import quarodex.wallet.core.parcelables.PrclFavour;
import quarodex.wallet.global.AppState;
import quarodex.wallet.services.SvConnService;
import stubserver.WalletServer;

/** The favourites list (ListFavouritesTest), as the side menu opens it. */
@RunWith(AppTestRunner.class)
public class FavouritesListTest {
	/**
	 * Static so that the static serverRequest can send requests; setUp still replaces it for each
	 * test.
	 */
	private static WalletServer server;
	/**
	 * Static and set by openFromSideMenu; the tests use it to pause and resume the list around
	 * other screens.
	 */
	private static ActivityController<ListFavouritesTest> favourites;

	@Before
	public void setUp() throws Exception {
		server = TestServer.start();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void tapOpensThePaymentFilledFromTheFavourite() {
		// Null adds nothing, so the list holds only the favourite that the server already has.
		ListFavouritesTest screen = openFromSideMenu(null);
		ListView list = screen.findViewById(R.id.FavList_List);
		assertEquals(List.of("Мой телефон"), names(list));

		shadowOf(list).performItemClick(0);
		Intent pay = started(GetTestPay.class);
		// The tap stores the service id and the cached values in AppState before the payment form
		// is started.
		assertEquals("311726", AppState.goodId);
		assertEquals("300.0", AppState.cacheMap.get("summa"));
		assertEquals("megafon", AppState.cacheMap.get("method_type"));

		Robolectric.buildActivity(GetTestPay.class, pay).setup();
		// The stored 300.0 is shown on the form with two decimals and a comma, as 300,00.
		assertEquals("300,00", field("sum").getText().toString());
	}

	@Test
	public void tapOnAServiceNotInTheCatalogFetchesItFirst() {
		// Петроэлектросбыт is sold in region 200 only, so the region-100 catalog lacks it
		ListFavouritesTest screen = openFromSideMenu("{\"name\":\"Свет на даче\",\"good_id\":\"330002\","
				+ "\"field_vals\":[{\"name\":\"account\",\"value\":\"7800123456\"},{\"name\":\"sum\",\"value\":\"120.0\"}]}");
		ListView list = screen.findViewById(R.id.FavList_List);
		assertEquals(List.of("Мой телефон", "Свет на даче"), names(list));
		// Confirms the service is missing from the bound service's catalog, so the tap has to
		// fetch it.
		assertEquals(null, screen.boundService.getTestGoodById("330002"));

		shadowOf(list).performItemClick(1);
		// The fetch is asynchronous, so the payment form starts only after the server's reply.
		TestServer.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
		Intent pay = started(GetTestPay.class);
		// The fetch is done with get_goods_form_by_id.
		assertTrue(server.requests().stream().anyMatch(r -> r.contains("get_goods_form_by_id")));
		assertEquals("330002", AppState.goodId);

		Robolectric.buildActivity(GetTestPay.class, pay).setup();
		assertEquals("7800123456", field("account").getText().toString());
		assertEquals("120,00", field("sum").getText().toString());
	}

	@Test
	public void longPressEditsOrDeletesAndAddOpensTheCatalog() {
		ListFavouritesTest screen = openFromSideMenu("{\"name\":\"Интернет\",\"good_id\":\"320001\","
				+ "\"field_vals\":[{\"name\":\"account\",\"value\":\"770123456789\"},{\"name\":\"sum\",\"value\":\"500.0\"}]}");
		ListView list = screen.findViewById(R.id.FavList_List);

		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		screen.onContextItemSelected(new RoboMenuItem(0));
		// The list is paused while the editor is on top and resumed after the editor's Back, so it
		// reloads its data.
		favourites.pause();
		ActivityController<EditFavTest> edit = Robolectric.buildActivity(EditFavTest.class, started(EditFavTest.class)).setup();
		// Choosing edit leaves the favourite's name in cacheMap under favourite_name for the
		// editor.
		assertEquals("Мой телефон", AppState.cacheMap.get("favourite_name"));
		// the editor closed by its Back: the list has the replies again
		edit.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		edit.pause();
		favourites.resume();
		// The editor is torn down only after the list resumes, in the same order as a real Back.
		edit.stop().destroy();

		// deleted meanwhile on another device: the server's refusal is shown
		String index = ((PrclFavour) AppState.favourites.get(1)).getCode();
		serverRequest("favorites_delete", "{\"index\":\"" + index + "\"}");
		list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
		// Menu item 1 deletes; the server has already removed this favourite, so it answers with a
		// refusal that shows as a toast.
		screen.onContextItemSelected(new RoboMenuItem(1));
		TestServer.waitFor(() -> "Шаблон не найден".equals(ShadowToast.getTextOfLatestToast()));

		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		screen.onContextItemSelected(new RoboMenuItem(1));
		// The wait ends only when AppState.favourites is empty, so the test goes on only once no
		// favourite is left in AppState.
		TestServer.waitFor(() -> AppState.favourites.isEmpty());
		assertTrue(server.requests().stream().anyMatch(r -> r.contains("favorites_delete")));
		assertEquals(ListView.GONE, list.getVisibility());
		// With no favourites, the list is hidden and the empty view shown in its place.
		assertEquals(ListView.VISIBLE, screen.findViewById(R.id.FavList_Empty).getVisibility());

		screen.findViewById(R.id.FavList_Add).performClick();
		assertNotNull(started(NewPay.class));
		// Add opens the catalog with AppState.isTest set.
		assertTrue(AppState.isTest);
	}

	@Test
	public void addSavesAServiceFromTheCatalogAsAFavourite() {
		ListFavouritesTest screen = openFromSideMenu(null);
		screen.findViewById(R.id.FavList_Add).performClick();
		NewPay catalog = Robolectric.buildActivity(NewPay.class, started(NewPay.class)).setup().get();
		ListView services = catalog.findViewById(R.id.NewPay_PayList);
		// The clicks run on the ListView directly, which calls its item click listener for the
		// given position.
		services.performItemClick(null, 1, 1); // Интернет и ТВ
		services.performItemClick(null, 0, 0); // Ростелеком
		GetTestPay form = Robolectric.buildActivity(GetTestPay.class, started(GetTestPay.class)).setup().get();
		// the favourite's name comes first, then the service's fields
		((EditText) ((TabItem) AppState.payData.get(0)).view).setText("Интернет дома");
		field("account").setText("770123456789");
		field("sum").setText("600");
		form.findViewById(R.id.GetPay_SummaContent_PayBtn).performClick();

		// Saving starts the list through the application context, so the wait is on the
		// application's shadow, not on the form's.
		TestServer.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		ListFavouritesTest again = Robolectric.buildActivity(ListFavouritesTest.class, started(ListFavouritesTest.class)).setup().get();
		ListView list = again.findViewById(R.id.FavList_List);
		// The list reloads from the server; two rows means the new favourite was added next to the
		// existing one.
		TestServer.waitFor(() -> list.getAdapter().getCount() == 2);
		assertEquals(List.of("Мой телефон", "Интернет дома"), names(list));
		// saved, not paid
		assertEquals(1500.0, server.balance(TestServer.PHONE), 0.001);
	}

	/**
	 * The app as it starts: Load, login, home (Common, whose binding loads the favourites), and
	 * its side menu's Favourites. A favourite given as JSON is saved on the server first.
	 */
	private static ListFavouritesTest openFromSideMenu(String favourite) {
		Robolectric.buildActivity(Load.class).setup();
		TestServer.login(TestServer.PHONE, TestServer.PASSWORD);
		// The catalog database is new in each test, but the settings (AppState.settings, static)
		// still hold an earlier test's catalog cache id, which would get a "cache" answer
		AppState.currentScreen = "";
		if (favourite != null) {
			// Saved before Common is built, so the favourites that home loads already include it.
			serverRequest("favorites_add", favourite);
		}
		Common common = Robolectric.buildActivity(Common.class).setup().get();
		// Waits until the catalog flag is set, AppState.cards has at least one entry, and
		// enableVibration is false.
		TestServer.waitFor(() -> AppState.isLoadCatalog && AppState.cards.size() > 0 && !AppState.enableVibration);
		common.findViewById(R.id.BtnMenu_Favs).performClick();
		favourites = Robolectric.buildActivity(ListFavouritesTest.class, started(ListFavouritesTest.class)).setup();
		ListFavouritesTest screen = favourites.get();
		ListView list = screen.findViewById(R.id.FavList_List);
		// Returns only once the list has rows, so callers can click positions without waiting.
		TestServer.waitFor(() -> list.getAdapter().getCount() > 0);
		return screen;
	}

	/** A request to the stand-in server in the logged-in session, as the app would send it. */
	private static String serverRequest(String request, String json) {
		// substring(1) drops the JSON's opening brace so that its fields follow the request and
		// sid; for example, serverRequest("favorites_delete", "{\"index\":\"7\"}") sends
		// {"request":"favorites_delete","sid":"…","index":"7"}. json must start with a brace, and
		// a null json throws.
		return server.handle("{\"request\":\"" + request + "\",\"sid\":\"" + SvConnService.sessionId + "\","
				+ json.substring(1));
	}
}
