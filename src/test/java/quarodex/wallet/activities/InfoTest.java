/*
 * Tests the Info screen, reached through the side menu and Settings. openInfo logs in with the
 * given phone and password, then follows both clicks, building each screen from the intent the one
 * before it started. For the main test account the screen shows the version and a support number
 * that dials when tapped. For a second account both support views are gone.
 */
package quarodex.wallet.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static quarodex.wallet.TestScreens.started;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import quarodex.wallet.AppTestRunner;
import quarodex.wallet.R;
import quarodex.wallet.TestServer;
import stubserver.WalletServer;

@RunWith(AppTestRunner.class)
public class InfoTest {
	private WalletServer server;

	@Before
	public void setUp() throws Exception {
		server = TestServer.start();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Logs in, opens Settings from the side menu and there the info icon. */
	private Info openInfo(String phone, String password) {
		Robolectric.buildActivity(Load.class).setup();
		TestServer.login(phone, password);
		Common common = Robolectric.buildActivity(Common.class).setup().get();
		common.findViewById(R.id.BtnMenu_Settings).performClick();
		Settings settings = Robolectric.buildActivity(Settings.class, started(common, Settings.class)).setup().get();
		settings.findViewById(R.id.Settings_Info).performClick();
		return Robolectric.buildActivity(Info.class, started(settings, Info.class)).setup().get();
	}

	@Test
	public void showsTheVersionAndDialsSupport() {
		Info screen = openInfo(TestServer.PHONE, TestServer.PASSWORD);
		assertEquals("Версия 1.0", ((TextView) screen.findViewById(R.id.Info_Version)).getText().toString());
		TextView tel = screen.findViewById(R.id.Info_Tel);
		tel.performClick();
		Intent dial = shadowOf(screen).getNextStartedActivity();
		// Intents queued before the tap are skipped until the dial one; if none is queued, dial
		// becomes null and the loop throws.
		while (!Intent.ACTION_DIAL.equals(dial.getAction())) {
			dial = shadowOf(screen).getNextStartedActivity();
		}
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// The dial data is "tel:" followed by the number exactly as shown.
		assertEquals("tel:" + tel.getText(), dial.getData().toString());
	}

	@Test
	public void otherOperatorsSeeNoSupportPhone() {
		// A second account known to the stub server, whose operator sees no support phone.
		Info screen = openInfo("79031112233", "654321");
		assertEquals(View.GONE, screen.findViewById(R.id.Info_Tel).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.Info_Tel_Descr).getVisibility());
	}
}
