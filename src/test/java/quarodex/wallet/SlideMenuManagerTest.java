/*
 * Robolectric tests of the sliding side menu on the home screen: opening and closing it, the
 * last-events panel, the section buttons that start other screens, and the five-item cap on the
 * panel's lists. Each test resets with TestServer.newProcess, starts the stub server and reaches
 * home through openHome. Menu buttons come in pairs, an id and the same id with _off, and the
 * tests read which one of a pair is visible to tell which section is marked. Screens started by a
 * tap are read from the shadow activity's queue of started intents.
 */
package quarodex.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import com.slidingmenu.lib.SlidingMenu;

import quarodex.wallet.activities.Common;
import quarodex.wallet.activities.GetTestPay;
import quarodex.wallet.activities.HistoryInfoTest;
import quarodex.wallet.activities.ListFavouritesTest;
import quarodex.wallet.activities.ListHistory;
import quarodex.wallet.activities.Settings;
import quarodex.wallet.global.AppState;
import stubserver.WalletServer;

@RunWith(AppTestRunner.class)
public class SlideMenuManagerTest {
	private WalletServer server;

	@Before
	public void setUp() throws Exception {
		TestServer.newProcess();
		server = TestServer.start();
	}

	@After
	public void tearDown() {
		server.stop();
		TestServer.newProcess();
	}

	/** Logs in, accepts the offer as the user does, opens home and waits for its data. */
	private Common openHome() {
		Common common = Robolectric.buildActivity(Common.class, TestScreens.pastOffer(TestServer.PHONE, TestServer.PASSWORD)).setup().get();
		TestServer.waitFor(() -> server.requests().stream().anyMatch(r -> r.contains("get_transfers_outgoing"))
				&& text(common, R.id.Last_FavItem1).equals("Мой телефон")
				&& text(common, R.id.Last_Balance).endsWith(" руб."));
		return common;
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.getWindow().getDecorView().findViewById(id)).getText().toString();
	}

	private static int visibility(Activity activity, int id) {
		return activity.getWindow().getDecorView().findViewById(id).getVisibility();
	}

	private static String started(Activity activity) {
		// getNextStartedActivity removes the intent it returns, so each call yields the next start
		// that has not been read yet.
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void menuOpensClosesAndShowsTheLastEvents() {
		Common common = openHome();
		SlidingMenu menu = AppState.preferences.getSlidingMenu();
		assertFalse(menu.isMenuShowing());
		// Before any tap the home section is marked: its _off button is visible and the plain one
		// is GONE.
		assertEquals(View.VISIBLE, visibility(common, R.id.BtnMenu_Home_off));
		assertEquals(View.GONE, visibility(common, R.id.BtnMenu_Home));

		// Tapping the last-events button opens the menu and switches that button to its _off
		// variant. Tapping the _off variant closes the menu again.
		common.findViewById(R.id.BtnMenu_LastEvents).performClick();
		assertTrue(menu.isMenuShowing());
		assertEquals(View.VISIBLE, menu.getMenu().getVisibility());
		assertEquals(View.VISIBLE, visibility(common, R.id.BtnMenu_LastEvents_off));

		// balance, the one favourite and the history, newest first
		assertEquals("Личный счет", text(common, R.id.Last_Card));
		assertEquals(View.VISIBLE, visibility(common, R.id.Last_Favs1));
		// Only the first favourite slot shows, because the account has a single favourite.
		assertEquals(View.GONE, visibility(common, R.id.Last_Favs2));
		assertEquals(View.GONE, visibility(common, R.id.Last_Empty1));
		assertEquals("Ростелеком", text(common, R.id.Last_HistItem1));
		assertEquals("Мосэнергосбыт", text(common, R.id.Last_HistItem2));
		assertEquals("МегаФон", text(common, R.id.Last_HistItem3));
		// Three history rows are filled, and the fourth slot is GONE, so slots beyond the
		// history's size are hidden.
		assertEquals(View.GONE, visibility(common, R.id.Last_Hist4));

		common.findViewById(R.id.BtnMenu_LastEvents_off).performClick();
		assertFalse(menu.isMenuShowing());
		assertEquals(View.VISIBLE, visibility(common, R.id.BtnMenu_LastEvents));
	}

	@Test
	public void lastEventsOpenTheirPaymentAndHistoryItem() {
		Common common = openHome();
		common.findViewById(R.id.BtnMenu_LastEvents).performClick();

		common.findViewById(R.id.Last_Favs1).performClick();
		assertEquals(GetTestPay.class.getName(), started(common));
		// The favourite tap stores that favourite's good id in AppState.goodId before starting the
		// payment screen.
		assertEquals("311726", AppState.goodId);

		common.findViewById(R.id.Last_Hist2).performClick();
		assertEquals(HistoryInfoTest.class.getName(), started(common));
		// The second row of the newest-first history maps to history id "1" in the stub's data.
		// The id travels to the details screen through AppState.cacheMap.
		assertEquals("1", AppState.cacheMap.get("history_id"));
	}

	@Test
	public void sectionButtonsOpenTheirScreensAndMarkThem() {
		Common common = openHome();

		common.findViewById(R.id.BtnMenu_Favs).performClick();
		assertEquals(ListFavouritesTest.class.getName(), started(common));
		assertEquals(View.VISIBLE, visibility(common, R.id.BtnMenu_Favs_off));
		common.findViewById(R.id.BtnMenu_History).performClick();
		assertEquals(ListHistory.class.getName(), started(common));
		common.findViewById(R.id.BtnMenu_Settings).performClick();
		// Kept as an Intent so Settings can be built from it and checked from its own side.
		Intent settings = shadowOf(common).getNextStartedActivity();
		assertEquals(Settings.class.getName(), settings.getComponent().getClassName());

		Settings screen = Robolectric.buildActivity(Settings.class, settings).setup().get();
		// On Settings, the settings button is the marked one and the home button is shown. Tapping
		// home starts Common.
		assertEquals(View.VISIBLE, visibility(screen, R.id.BtnMenu_Settings_off));
		assertEquals(View.VISIBLE, visibility(screen, R.id.BtnMenu_Home));
		screen.findViewById(R.id.BtnMenu_Home).performClick();
		assertEquals(Common.class.getName(), started(screen));
	}

	/** The user's own requests, straight at the server (as from another device). */
	private void asUser(String... requests) {
		// Logs in with a raw auth request and takes the sid from the JSON reply with a regex. Each
		// later request is wrapped as an object with that sid first, and its reply must contain
		// "ok".
		String reply = server.handle("{\"request\":\"auth\",\"username\":\"" + TestServer.PHONE
				+ "\",\"password\":\"" + TestServer.PASSWORD + "\"}");
		java.util.regex.Matcher sid = java.util.regex.Pattern.compile("\"sid\":\"([^\"]+)\"").matcher(reply);
		// The reply serves as the failure message, so a failed login shows what the server
		// answered.
		assertTrue(reply, sid.find());
		for (String request : requests) {
			reply = server.handle("{\"sid\":\"" + sid.group(1) + "\"," + request + "}");
			assertTrue(reply, reply.contains("\"ok\""));
		}
	}

	@Test
	public void lastEventsShowAtMostFiveOfEach() {
		String favourite = "\"request\":\"favorites_add\",\"good_id\":\"311726\",\"name\":\"Шаблон\",\"field_vals\":[]";
		String transfer = "\"request\":\"send_transfer_msisdn\",\"recipient\":\"79031112233\",\"amount\":\"1000\",\"comment\":\"\"";
		// Five added favourites plus the one the account starts with make six. The three transfers
		// lengthen the history beyond five, so both lists exceed the panel's five slots.
		asUser(favourite, favourite, favourite, favourite, favourite, transfer, transfer, transfer);
		Common common = openHome();
		// Slot 5 of both lists must be visible, which shows that the panel filled up to its cap.
		TestServer.waitFor(() -> visibility(common, R.id.Last_Favs5) == View.VISIBLE
				&& visibility(common, R.id.Last_Hist5) == View.VISIBLE);

		assertEquals(6, AppState.favourites.size());
		assertTrue(AppState.history.size() > 5);
		// Slot 1 still holds the original favourite and slot 5 holds a new "Шаблон", so the panel
		// lists AppState.favourites from its start and shows five of the six.
		assertEquals("Мой телефон", text(common, R.id.Last_FavItem1));
		assertEquals("Шаблон", text(common, R.id.Last_FavItem5));
	}
}
