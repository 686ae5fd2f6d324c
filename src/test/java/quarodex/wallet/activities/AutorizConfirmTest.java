/*
 * Tests the offer screen shown after a first login. With an offer saved by the login as
 * OfertaText, the WebView shows exactly that text. With none saved, it shows the bundled
 * oferta.txt asset. Enter opens Common. Demo also opens Common but sets AppState.isWithoutAuth,
 * which tearDown clears again.
 */
package quarodex.wallet.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import quarodex.wallet.AppTestRunner;
import quarodex.wallet.R;
import quarodex.wallet.SettingsStore;
import quarodex.wallet.TestServer;
import quarodex.wallet.global.AppState;
import stubserver.WalletServer;

@RunWith(AppTestRunner.class)
public class AutorizConfirmTest {
	private WalletServer server;

	@Before
	public void setUp() throws Exception {
		AppState.settings = null;
		AppState.isUpdated = false;
		// The server starts after the statics are reset, so the login sees a first run.
		server = TestServer.start();
	}

	@After
	public void tearDown() {
		server.stop();
		AppState.settings = null;
		AppState.isUpdated = false;
		AppState.isWithoutAuth = false;
	}

	@Test
	public void firstLoginShowsTheSavedOfferAndEnterOpensCommon() {
		// On a first login, the intent returned is the one for AutorizConfirm, so it is built from
		// that intent.
		Intent offer = TestServer.login(TestServer.PHONE, TestServer.PASSWORD);
		AutorizConfirm confirm = Robolectric.buildActivity(AutorizConfirm.class, offer).setup().get();

		String saved = RuntimeEnvironment.getApplication()
				.getSharedPreferences("quarodex.wallet.Settings", Context.MODE_PRIVATE).getString("OfertaText", "");
		assertTrue(saved.contains("Публичная оферта"));
		// The page shows exactly the saved text, character for character.
		assertEquals(saved, shownText(confirm));

		confirm.findViewById(R.id.AutoConfirm_BtnEnter).performClick();
		assertEquals(Common.class.getName(), shadowOf(confirm).getNextStartedActivity().getComponent().getClassName());
		assertTrue(confirm.isFinishing());
	}

	@Test
	public void withoutASavedOfferShowsTheBundledOneAndDemoOpensCommon() throws Exception {
		// There is no login here: the service is bound and settings are loaded directly, so no
		// offer is saved.
		TestServer.bindService();
		AppState.settings = new SettingsStore(RuntimeEnvironment.getApplication());
		AutorizConfirm confirm = Robolectric.buildActivity(AutorizConfirm.class).setup().get();

		InputStream in = RuntimeEnvironment.getApplication().getAssets().open("oferta.txt");
		// The asset is read as UTF-8 and must match the page text exactly.
		assertEquals(new String(in.readAllBytes(), StandardCharsets.UTF_8), shownText(confirm));

		confirm.findViewById(R.id.AutoConfirm_BtnDemo).performClick();
		assertEquals(Common.class.getName(), shadowOf(confirm).getNextStartedActivity().getComponent().getClassName());
		assertTrue(AppState.isWithoutAuth);
		assertTrue(confirm.isFinishing());
	}

	private static String shownText(AutorizConfirm confirm) {
		WebView web = confirm.findViewById(R.id.AutoConfirm_Web);
		// Only loadDataWithBaseURL calls are seen here, so the screen must load its text that way.
		return shadowOf(web).getLastLoadDataWithBaseURL().data;
	}
}
