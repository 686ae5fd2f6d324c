/*
 * Checks that every row of the Settings list, and the info button, starts the right screen. The
 * three SettingsOther rows tag the shared cache with setting_type "0", "1" or "2". Numbers without
 * SMS confirmation get five rows instead of six, so the offer moves from row 5 to row 4 and keeps
 * type "2".
 */
package quarodex.wallet.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static quarodex.wallet.TestScreens.started;

import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import quarodex.wallet.AppTestRunner;
import quarodex.wallet.R;
import quarodex.wallet.TestServer;
import quarodex.wallet.global.AppState;
import stubserver.WalletServer;

@RunWith(AppTestRunner.class)
public class SettingsTest {
	private WalletServer server;

	@Before
	public void setUp() throws Exception {
		server = TestServer.start();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Clicks the row through the list's shadow, then hands the screen and the expected class to
	 * started; its returned intent is not needed here.
	 */
	private static void open(Settings screen, int row, Class<?> next) {
		ListView list = screen.findViewById(R.id.Settings_List);
		shadowOf(list).performItemClick(row);
		started(screen, next);
	}

	@Test
	public void eachItemLeadsToItsScreen() {
		Robolectric.buildActivity(Load.class).setup();
		TestServer.login(TestServer.PHONE, TestServer.PASSWORD);
		Common common = Robolectric.buildActivity(Common.class).setup().get();
		common.findViewById(R.id.BtnMenu_Settings).performClick();
		Settings screen = Robolectric.buildActivity(Settings.class, started(common, Settings.class)).setup().get();

		// a MegaFon number also has the SMS confirmation item
		assertEquals(6, ((ListView) screen.findViewById(R.id.Settings_List)).getAdapter().getCount());
		open(screen, 0, ChangePass.class);
		open(screen, 1, CardChoose.class);
		open(screen, 2, SettingsOther.class);
		// setting_type is read from the shared cache right after the click, before the next row
		// overwrites it.
		assertEquals("0", AppState.cacheMap.get("setting_type"));
		open(screen, 3, ChangeRegion.class);
		open(screen, 4, SettingsOther.class);
		assertEquals("1", AppState.cacheMap.get("setting_type"));
		open(screen, 5, SettingsOther.class);
		assertEquals("2", AppState.cacheMap.get("setting_type"));

		screen.findViewById(R.id.Settings_Info).performClick();
		started(screen, Info.class);
	}

	@Test
	public void otherOperatorsHaveNoSmsConfirmationItem() {
		Robolectric.buildActivity(Load.class).setup();
		TestServer.login("79031112233", "654321");
		// Built without an intent from Common; the list depends only on the logged-in number.
		Settings screen = Robolectric.buildActivity(Settings.class).setup().get();
		assertEquals(5, ((ListView) screen.findViewById(R.id.Settings_List)).getAdapter().getCount());
		open(screen, 4, SettingsOther.class);
		assertEquals("2", AppState.cacheMap.get("setting_type"));
	}
}
