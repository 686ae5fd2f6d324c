/*
 * Opens the three kinds of the generic settings screen from the Settings list after a full login:
 * remember-me, SMS confirmation and the public offer. Each kind is checked by its effect.
 * Remember-me is checked by reloading the saved user, SMS confirmation by asking the stub server
 * for the profile, and the offer by the HTML loaded into the WebView.
 */
package quarodex.wallet.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static quarodex.wallet.TestScreens.started;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.webkit.WebView;
import android.widget.CheckBox;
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
import quarodex.wallet.services.SvConnService;
import stubserver.WalletServer;

@RunWith(AppTestRunner.class)
public class SettingsOtherTest {
	private WalletServer server;
	private Settings settings;

	@Before
	public void setUp() throws Exception {
		server = TestServer.start();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Logs in, lets home load, and opens Settings from the side menu. */
	private void openSettings() {
		Robolectric.buildActivity(Load.class).setup();
		TestServer.login(TestServer.PHONE, TestServer.PASSWORD);
		Common common = Robolectric.buildActivity(Common.class).setup().get();
		// Home counts as loaded once AppState.showTaxes is false.
		TestServer.waitFor(() -> !AppState.showTaxes);
		common.findViewById(R.id.BtnMenu_Settings).performClick();
		// The intent that Common started is reused to build Settings, so the screen opens as it
		// would from the menu.
		settings = Robolectric.buildActivity(Settings.class, started(common, Settings.class)).setup().get();
	}

	private SettingsOther openItem(int row) {
		shadowOf((ListView) settings.findViewById(R.id.Settings_List)).performItemClick(row);
		SettingsOther screen = Robolectric.buildActivity(SettingsOther.class, started(settings, SettingsOther.class)).setup().get();
		// Waits for the screen's service binding before any interaction.
		TestServer.waitFor(() -> screen.boundService != null);
		return screen;
	}

	private static AlertDialog shown() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// Progress dialogs count as no dialog, so waiting on shown() skips loading spinners.
		return d instanceof ProgressDialog ? null : d;
	}

	@Test
	public void rememberMeSmsConfirmationAndOffer() {
		openSettings();

		// kind 0: remember me, kept in the app's settings
		SettingsOther saveMe = openItem(2);
		CheckBox check = saveMe.findViewById(R.id.SettOther_CheckBox);
		assertTrue(check.isChecked());
		check.setChecked(false);
		saveMe.findViewById(R.id.SettOther_BtnOk).performClick();
		shown().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestServer.waitFor(() -> true);
		// Set to true in memory first, so reading false after loadUser shows that the change
		// reached storage and not just the in-memory object.
		AppState.userInfo.setSaveMe(true);
		AppState.settings.loadUser();
		assertFalse(AppState.userInfo.isSaveMe());
		assertTrue(saveMe.isFinishing());

		// kind 1: SMS confirmation, as the server's profile has it
		SettingsOther sms = openItem(4);
		Spinner spinner = sms.findViewById(R.id.SettOther_Spin);
		assertEquals(2, spinner.getCount());
		assertEquals("Выключено", spinner.getSelectedItem());
		spinner.setSelection(0);
		// Clears the earlier confirmation dialog, so shown() stays null until this save answers.
		ShadowAlertDialog.reset();
		sms.findViewById(R.id.SettOther_BtnOk).performClick();
		TestServer.waitFor(() -> shown() != null);
		assertEquals("Изменения в настройках сохранены", shadowOf(shown()).getMessage());
		String profile = server.handle("{\"request\":\"get_profile\",\"sid\":\"" + SvConnService.sessionId + "\"}");
		// Selecting position 0 is stored by the server as value "1" in the profile's last field.
		assertTrue(profile, profile.contains("\"value\":\"1\"}]"));

		// kind 2: the offer
		SettingsOther offer = openItem(5);
		WebView web = offer.findViewById(R.id.SettOther_Web);
		TestServer.waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("Публичная оферта"));
	}
}
