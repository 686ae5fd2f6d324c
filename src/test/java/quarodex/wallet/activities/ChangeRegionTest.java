/*
 * Opens the region screen as the fourth item of Settings after the catalog has loaded, changes the
 * region, and confirms the catalog reload. The spinner must list three regions. Selecting one must
 * save the region code at once. After confirming, the last request sent must be `get_catalog` with
 * that region, and the service must hold the new region's goods instead of the old ones.
 */
package quarodex.wallet.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static quarodex.wallet.TestScreens.started;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ListView;
import android.widget.Spinner;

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
public class ChangeRegionTest {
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
	public void choosingARegionSavesItAndReloadsTheCatalog() {
		Robolectric.buildActivity(Load.class).setup();
		TestServer.login(TestServer.PHONE, TestServer.PASSWORD);
		Common common = Robolectric.buildActivity(Common.class).setup().get();
		// The catalog must have loaded first so that the old region's good 330001 is present as a
		// baseline.
		TestServer.waitFor(() -> AppState.isLoadCatalog);
		common.findViewById(R.id.BtnMenu_Settings).performClick();
		Settings settings = Robolectric.buildActivity(Settings.class, started(common, Settings.class)).setup().get();
		shadowOf((ListView) settings.findViewById(R.id.Settings_List)).performItemClick(3);
		ChangeRegion screen = Robolectric.buildActivity(ChangeRegion.class, started(settings, ChangeRegion.class)).setup().get();
		Spinner spinner = screen.findViewById(R.id.ChangeRegion_Spinner);
		// The spinner is filled from a server reply, so it is empty until that arrives.
		TestServer.waitFor(() -> spinner.getCount() > 0);
		assertEquals(3, spinner.getCount());
		assertEquals("Москва и Московская область", spinner.getSelectedItem());
		// The first region is selected initially, and its good is in the service's catalog.
		assertNotNull(screen.service.getTestGoodById("330001"));

		spinner.setSelection(1);
		// Selecting index 1 stores region "200" in `userInfo` before OK is pressed.
		TestServer.waitFor(() -> "200".equals(AppState.userInfo.getRegion()));
		ShadowAlertDialog.reset();
		screen.findViewById(R.id.ChangeRegion_OK).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Запросить каталог с новыми параметрами?", shadowOf(ask).getMessage());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The screen finishes only after the confirmed reload has been handled.
		TestServer.waitFor(() -> screen.isFinishing());

		// The reload is the last request sent, and it carries the new region code.
		String last = server.requests().get(server.requests().size() - 1);
		assertTrue(last, last.contains("\"request\":\"get_catalog\"") && last.contains("\"region\":\"200\""));
		assertNotNull(screen.service.getTestGoodById("330002"));
		assertNull(screen.service.getTestGoodById("330001"));
		// Reloading the saved user shows the region was persisted, not only kept in memory.
		AppState.settings.loadUser();
		assertEquals("200", AppState.userInfo.getRegion());
	}
}
