/*
 * Exercises the login screen against the stub server. The tests cover password login, the offer
 * shown only on a number's first login, and checks on empty or malformed input made before any
 * request. They also cover the server's wrong-password and locked-password answers, requesting a
 * password, remember-me with an automatic login on the next start, and demo mode. newProcess
 * returns the app's statics to a fresh state before and after each test. count tallies the
 * recorded requests that contain a JSON fragment, to show how many calls of a kind the app made.
 */
package quarodex.wallet.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import quarodex.wallet.AppTestRunner;
import quarodex.wallet.R;
import quarodex.wallet.TestServer;
import quarodex.wallet.core.parcelables.PrclTransferTerms;
import quarodex.wallet.global.AppState;
import stubserver.WalletServer;

@RunWith(AppTestRunner.class)
public class SendAutorizationTest {
	private WalletServer server;

	@Before
	public void setUp() throws Exception {
		newProcess();
		server = TestServer.start();
	}

	@After
	public void tearDown() {
		server.stop();
		// Reset afterwards as well, so a test that leaves demo mode or filled lists behind does
		// not carry them into the next test class.
		newProcess();
	}

	@Test
	public void rightPasswordLogsInAndOpensTheOffer() {
		Intent next = TestServer.login(TestServer.PHONE, TestServer.PASSWORD);
		assertEquals(AutorizConfirm.class.getName(), next.getComponent().getClassName());
		// a new user also gets the offer text
		assertEquals(1, count("\"request\":\"offer_text\""));
	}

	@Test
	public void numberThatSawTheOfferGoesStraightToCommon() {
		TestServer.login(TestServer.PHONE, TestServer.PASSWORD);
		Intent next = TestServer.login(TestServer.PHONE, TestServer.PASSWORD);
		assertEquals(Common.class.getName(), next.getComponent().getClassName());
		// Still one offer request after two logins: the second login goes straight to Common.
		assertEquals(1, count("\"request\":\"offer_text\""));
	}

	@Test
	public void wrongPasswordShowsTheServersError() {
		SendAutorization auth = open();
		enter(auth, "9261234567", "000000");
		TestServer.waitFor(() -> dialogMessage().contains("Неверный пароль"));
		assertTrue(dialogMessage().contains(auth.getString(R.string.Autoriz_ErrorAuth_Info, "2")));
		assertEquals("", auth.passwordField.getText().toString());
		assertEquals(null, shadowOf(auth).getNextStartedActivity());
	}

	@Test
	public void emptyFieldsAskToFillThem() {
		SendAutorization auth = open();
		enter(auth, "", "");
		assertEquals(auth.getString(R.string.Autoriz_ErrorFillEdits), ShadowToast.getTextOfLatestToast());
		auth.findViewById(R.id.Auth_BtnGetPass).performClick();
		assertEquals(auth.getString(R.string.Error_Autoriz_FillMSISDN), ShadowToast.getTextOfLatestToast());
		enter(auth, "12345", "123456");
		// A five-digit number is rejected before any request is made, as the auth count below
		// confirms.
		assertEquals("Введен некорректный номер. Введите номер формата 9261234567", ShadowToast.getTextOfLatestToast());
		assertEquals(0, count("\"request\":\"auth\""));
	}

	@Test
	public void rememberMeKeepsTheCredentialsAndTheNextStartLogsIn() {
		TestServer.login(TestServer.PHONE, TestServer.PASSWORD);
		SharedPreferences saved = RuntimeEnvironment.getApplication()
				.getSharedPreferences("quarodex.wallet.Settings", Context.MODE_PRIVATE);
		assertTrue(saved.getBoolean("SaveMe", false));
		assertEquals(TestServer.PHONE, saved.getString("Login", ""));
		// the blank key of Utility.xorString leaves the password as it is
		assertEquals(TestServer.PASSWORD, saved.getString("PassEncr", ""));

		// the next start of the app: a new process, from the launcher
		AppState.settings = null;
		AppState.isUpdated = false;
		Load load = Robolectric.buildActivity(Load.class).setup().get();
		// Advances the main looper by two seconds, so Load's delayed step runs and starts the next
		// screen.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		Intent toAuth = shadowOf(load).getNextStartedActivity();
		TestServer.bindService();
		SendAutorization auth = Robolectric.buildActivity(SendAutorization.class, toAuth).setup().get();
		// The phone field shows the ten-digit form, and the password comes back as saved.
		assertEquals("9261234567", auth.phoneField.getText().toString());
		assertEquals(TestServer.PASSWORD, auth.passwordField.getText().toString());
		TestServer.waitFor(() -> shadowOf(auth).peekNextStartedActivity() != null);
		assertEquals(Common.class.getName(), shadowOf(auth).getNextStartedActivity().getComponent().getClassName());
		// Two auth requests: the one from TestServer.login and the automatic one made from the
		// restored fields.
		assertEquals(2, count("\"request\":\"auth\""));
	}

	@Test
	public void getPasswordAsksTheServerAndShowsItsAnswer() {
		SendAutorization auth = open();
		auth.phoneField.setText("9261234567");
		auth.phoneField.requestFocus();
		shadowOf(auth).setCurrentFocus(auth.phoneField);
		auth.findViewById(R.id.Auth_BtnGetPass).performClick();
		TestServer.waitFor(() -> dialogTitle().equals(auth.getString(R.string.Autoriz_GetPass_OK_Title)));
		// The number typed as 9261234567 is sent as msisdn 79261234567: the app adds the leading 7
		// before the request.
		assertEquals(1, count("\"msisdn\":\"79261234567\""));
		assertNotNull(server.lastPassword(TestServer.PHONE));
	}

	@Test
	public void lockedPasswordOffersANewOne() {
		SendAutorization auth = open();
		enter(auth, "9165550000", "111111");
		// This number's password is locked on the stub, so login yields the change-password
		// question instead of an error.
		TestServer.waitFor(() -> dialogMessage().equals(auth.getString(R.string.Auth_ChangePass_Message)));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Accepting asks the server for a new password, which is recorded under the number with
		// its leading 7.
		TestServer.waitFor(() -> server.lastPassword("79165550000") != null);
	}

	@Test
	public void demoLoadsTheSampleDataAndOpensCommonInDemoMode() {
		SendAutorization auth = open();
		auth.findViewById(R.id.Auth_BtnDemo).performClick();
		TestServer.waitFor(() -> shadowOf(auth).peekNextStartedActivity() != null);
		assertEquals(Common.class.getName(), shadowOf(auth).getNextStartedActivity().getComponent().getClassName());
		assertTrue(AppState.isWithoutAuth);
		assertTrue(AppState.favourites.size() > 0);
		assertTrue(AppState.history.size() > 0);
		// Demo mode fills favourites and history on the device and sends nothing to the server.
		assertEquals(0, server.requests().size());
	}

	private SendAutorization open() {
		TestServer.bindService();
		return Robolectric.buildActivity(SendAutorization.class).setup().get();
	}

	private static void enter(SendAutorization auth, String phone, String password) {
		EditText passwordField = auth.findViewById(R.id.Auth_editPassword);
		((EditText) auth.findViewById(R.id.Auth_editNumber)).setText(phone);
		// Focus moves to the password field, both in the view and in the shadow's record, before
		// its text is set, as when a user types into it.
		passwordField.requestFocus();
		shadowOf(auth).setCurrentFocus(passwordField);
		passwordField.setText(password);
		auth.findViewById(R.id.Auth_BtnEnter).performClick();
	}

	private static String dialogMessage() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		if (d == null || d instanceof android.app.ProgressDialog) {
			return "";
		}
		// String.valueOf turns a missing message into "null", so callers' contains checks never
		// meet a null.
		return String.valueOf(shadowOf(d).getMessage());
	}

	private static String dialogTitle() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		if (d == null || d instanceof android.app.ProgressDialog) {
			return "";
		}
		return String.valueOf(shadowOf(d).getTitle());
	}

	private int count(String part) {
		int n = 0;
		for (String r : server.requests()) {
			// Spaces are removed before matching, so a fragment written without spaces also
			// matches requests that put spaces after colons or commas.
			if (r.replace(" ", "").contains(part)) {
				n++;
			}
		}
		return n;
	}

	/** The app's statics as a new process has them (all tests share one JVM). */
	private static void newProcess() {
		AppState.settings = null;
		AppState.isUpdated = false;
		AppState.isChecked = false;
		AppState.isWithoutAuth = false;
		AppState.isArchived = false;
		AppState.isPaused = false;
		AppState.allowBackground = true;
		AppState.isRefreshing = false;
		AppState.enableVibration = true;
		AppState.isReqCardList = true;
		AppState.isLoadCatalog = false;
		AppState.favourites = new java.util.ArrayList();
		AppState.fieldList = new java.util.ArrayList();
		AppState.history = new java.util.ArrayList();
		AppState.cards = new java.util.ArrayList();
		AppState.transferTerms = new PrclTransferTerms();
	}
}
