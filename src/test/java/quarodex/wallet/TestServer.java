/*
 * Helpers that start the wallet server on the port from the app's own server_url resource and
 * route the app's bindService calls to a real SvConnService. They also log in through the real
 * SendAutorization screen, reset AppState statics to process-start values, and pump the main
 * looper until an asynchronous condition holds. start must run before login, because login's wait
 * ends only once the server has replied. login binds the service itself before it builds the
 * screen.
 */
package quarodex.wallet;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import java.net.URI;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import quarodex.wallet.services.SvConnService;

import stubserver.WalletServer;

/** Starts the stand-in server on the port of the app's own server setting, and waits for replies. */
public final class TestServer {
	public static final String PHONE = "79261234567";
	public static final String PASSWORD = "123456";

	private TestServer() {
	}

	public static WalletServer start() throws Exception {
		// Setting the app.log system property sends Robolectric's log output to stdout and also
		// sets AppState.isBusy for the run.
		if (System.getProperty("app.log") != null) {
			org.robolectric.shadows.ShadowLog.stream = System.out;
			quarodex.wallet.global.AppState.isBusy = true;
		}
		// The device is online: Android keeps CONNECTIVITY_CHANGE sticky for new receivers.
		RuntimeEnvironment.getApplication().sendStickyBroadcast(
				new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
		// Because the port comes from the app's own server_url, the app reaches this server with
		// no URL change. The URL must name its port, since URI.getPort returns -1 when none is
		// given.
		String url = RuntimeEnvironment.getApplication().getString(R.string.server_url);
		return WalletServer.start(URI.create(url).getPort());
	}

	/** Makes bindService(SvConnService) reach a real SvConnService, as Android would. */
	public static SvConnService bindService() {
		Application app = RuntimeEnvironment.getApplication();
		// setupService creates the service and runs onCreate, so the binder handed out below comes
		// from an initialised instance.
		SvConnService service = Robolectric.setupService(SvConnService.class);
		Intent intent = new Intent(app, SvConnService.class);
		// Both the intent-keyed and the component-keyed mappings are registered, so the bind finds
		// this binder whichever lookup is made.
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
				new ComponentName(app, SvConnService.class), service.onBind(intent));
		shadowOf(app).setComponentNameAndServiceForBindService(
				new ComponentName(app, SvConnService.class), service.onBind(intent));
		return service;
	}

	/**
	 * Logs in through the app's own login screen, with the service bound, and returns the screen
	 * that the login opened (AutorizConfirm for a first login, else Common).
	 */
	public static Intent login(String phone, String password) {
		bindService();
		quarodex.wallet.activities.SendAutorization auth = Robolectric
				.buildActivity(quarodex.wallet.activities.SendAutorization.class).setup().get();
		android.widget.EditText phoneField = auth.findViewById(R.id.Auth_editNumber);
		android.widget.EditText passwordField = auth.findViewById(R.id.Auth_editPassword);
		// The number field takes the phone without its first digit, so "79261234567" is typed as
		// "9261234567".
		phoneField.setText(phone.substring(1));
		passwordField.requestFocus();
		// Focus is set on both the view and the shadow activity, so getCurrentFocus returns the
		// password field while its text is entered.
		shadowOf(auth).setCurrentFocus(passwordField);
		passwordField.setText(password);
		auth.findViewById(R.id.Auth_BtnEnter).performClick();
		// The reply comes back on another thread, so the looper is pumped until the next activity
		// is queued. Peeking leaves it in place for the get that follows.
		waitFor(() -> shadowOf(auth).peekNextStartedActivity() != null);
		return shadowOf(auth).getNextStartedActivity();
	}

	/** The app's statics as a new process has them, for a test class with several tests. */
	@SuppressWarnings("rawtypes")
	public static void newProcess() {
		// Collections get new instances rather than being cleared, so each starts empty.
		quarodex.wallet.global.AppState.settings = null;
		quarodex.wallet.global.AppState.isUpdated = false;
		quarodex.wallet.global.AppState.sendInProgress = false;
		quarodex.wallet.global.AppState.isChecked = false;
		quarodex.wallet.global.AppState.isWithoutAuth = false;
		quarodex.wallet.global.AppState.isArchived = false;
		quarodex.wallet.global.AppState.isPaused = false;
		quarodex.wallet.global.AppState.allowBackground = true;
		quarodex.wallet.global.AppState.isRefreshing = false;
		quarodex.wallet.global.AppState.enableVibration = true;
		quarodex.wallet.global.AppState.isReqCardList = true;
		quarodex.wallet.global.AppState.isLoadCatalog = false;
		quarodex.wallet.global.AppState.autoLogin = true;
		quarodex.wallet.global.AppState.autoSync = true;
		quarodex.wallet.global.AppState.showTaxes = true;
		quarodex.wallet.global.AppState.showDiscounts = true;
		quarodex.wallet.global.AppState.showHints = true;
		quarodex.wallet.global.AppState.isTransfer = false;
		quarodex.wallet.global.AppState.isFromFillBalance = false;
		quarodex.wallet.global.AppState.isSelectCard = false;
		quarodex.wallet.global.AppState.isFromTransfer = false;
		quarodex.wallet.global.AppState.isPayWithCard = false;
		quarodex.wallet.global.AppState.isBlocked = false;
		quarodex.wallet.global.AppState.favourites = new java.util.ArrayList();
		quarodex.wallet.global.AppState.fieldList = new java.util.ArrayList();
		quarodex.wallet.global.AppState.history = new java.util.ArrayList();
		quarodex.wallet.global.AppState.cards = new java.util.ArrayList();
		quarodex.wallet.global.AppState.incomingTransfers = new java.util.ArrayList();
		quarodex.wallet.global.AppState.outgoingTransfers = new java.util.ArrayList();
		quarodex.wallet.global.AppState.transferTerms = new quarodex.wallet.core.parcelables.PrclTransferTerms();
	}

	/** Runs the main looper until the condition holds: replies come back on other threads. */
	public static void waitFor(BooleanSupplier condition) {
		// The deadline is 15 s. At 20 ms per round, the condition is checked about 750 times
		// before the AssertionError.
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			// Idling runs whatever worker threads have posted to the main looper, so the condition
			// can see their results.
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		// One more idle after success lets work posted by the last reply finish before the caller
		// asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
