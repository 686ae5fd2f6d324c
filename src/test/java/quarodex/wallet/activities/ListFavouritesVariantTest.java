package quarodex.wallet.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static quarodex.wallet.TestScreens.names;
import static quarodex.wallet.TestScreens.started;

import android.content.Intent;
import android.widget.ListView;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import quarodex.wallet.AppTestRunner;
import quarodex.wallet.R;
import quarodex.wallet.TestServer;
import quarodex.wallet.global.AppState;
import quarodex.wallet.services.SvConnService;
import stubserver.WalletServer;

/**
 * The favourites list's variant (ListFavourites) for the plain catalog (PrclGood, get_goods_by_id),
 * which the app opens where isFirstRun is false; started directly, as GetPay and HistoryChoose do.
 */
@RunWith(AppTestRunner.class)
public class ListFavouritesVariantTest {
	private WalletServer server;

	@Before
	public void setUp() throws Exception {
		server = TestServer.start();
		AppState.isFirstRun = false;
	}

	@After
	public void tearDown() {
		AppState.isFirstRun = true;
		server.stop();
	}

	@Test
	public void tapPaysFetchingAnUncachedServiceAndLongPressEditsOrDeletes() {
		// Петроэлектросбыт is sold in region 200 only, so the region-100 catalog lacks it
		ListFavourites list = open("{\"name\":\"Свет на даче\",\"good_id\":\"330002\","
				+ "\"field_vals\":[{\"name\":\"account\",\"value\":\"7800123456\"},{\"name\":\"sum\",\"value\":\"120.0\"}]}");
		ListView rows = list.findViewById(R.id.FavList_List);
		assertEquals(List.of("Мой телефон", "Свет на даче"), names(rows));

		shadowOf(rows).performItemClick(0);
		assertNotNull(started(GetPay.class));
		assertEquals("311726", AppState.goodId);

		assertEquals(null, list.boundService.getGoodById("330002"));
		shadowOf(rows).performItemClick(1);
		TestServer.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		assertNotNull(started(GetPay.class));
		assertTrue(server.requests().stream().anyMatch(r -> r.contains("\"get_goods_by_id\"")));
		assertEquals("330002", AppState.goodId);

		rows.getOnItemLongClickListener().onItemLongClick(rows, null, 0, 0);
		list.onContextItemSelected(new RoboMenuItem(0));
		assertNotNull(started(EditFav.class));
		assertEquals("Мой телефон", AppState.cacheMap.get("favourite_name"));

		rows.getOnItemLongClickListener().onItemLongClick(rows, null, 1, 1);
		list.onContextItemSelected(new RoboMenuItem(1));
		TestServer.waitFor(() -> AppState.favourites.size() == 1);
		assertEquals(List.of("Мой телефон"), names(rows));

		list.findViewById(R.id.FavList_Add).performClick();
		assertNotNull(started(NewPay.class));
		assertTrue(AppState.isTest);
	}

	/** Logs in, loads home (Common: favourites and the plain catalog), then starts the list. */
	private ListFavourites open(String favourite) {
		Robolectric.buildActivity(Load.class).setup();
		TestServer.login(TestServer.PHONE, TestServer.PASSWORD);
		// The catalog database is new in each test, but the settings (AppState.settings, static)
		// still hold an earlier test's catalog cache id, which would get a "cache" answer
		AppState.currentScreen = "";
		if (favourite != null) {
			server.handle("{\"request\":\"favorites_add\",\"sid\":\"" + SvConnService.sessionId + "\"," + favourite.substring(1));
		}
		Robolectric.buildActivity(Common.class).setup();
		TestServer.waitFor(() -> AppState.isLoadCatalog && AppState.cards.size() > 1 && !AppState.enableVibration);
		ListFavourites list = Robolectric.buildActivity(ListFavourites.class,
				new Intent(RuntimeEnvironment.getApplication(), ListFavourites.class)).setup().get();
		ListView rows = list.findViewById(R.id.FavList_List);
		TestServer.waitFor(() -> rows.getAdapter().getCount() > 0);
		return list;
	}
}
