/*
 * Tests the home screen widget, which has WidgetProvider start SvConnService to fetch the balance
 * and the transfer count. setUp logs in once with the real login screen, so credentials are saved.
 * newProcess then drops the in-memory session and login, so the service must log in again from the
 * saved settings. place creates the widget and clears earlier service starts, and startService
 * runs the single start the provider asked for. Tests cover online with a fresh login, offline
 * with saved values, and a running app that asks without logging in.
 */
package quarodex.wallet.Widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

import quarodex.wallet.AppTestRunner;
import quarodex.wallet.R;
import quarodex.wallet.TestServer;
import quarodex.wallet.activities.Load;
import quarodex.wallet.global.AppState;
import quarodex.wallet.services.SvConnService;
import stubserver.WalletServer;

@RunWith(AppTestRunner.class)
public class WidgetProviderTest {
	private WalletServer server;
	private Application app;
	private ShadowAppWidgetManager widgets;

	@Before
	public void setUp() throws Exception {
		server = TestServer.start();
		app = RuntimeEnvironment.getApplication();
		// The shadow holds the widgets the tests place and the views last drawn for them.
		widgets = shadowOf(AppWidgetManager.getInstance(app));
		// Credentials saved the way the login screen saves them with remember-me.
		AppState.settings = null;
		AppState.isUpdated = false;
		TestServer.login(TestServer.PHONE, TestServer.PASSWORD);
		// The flag is cleared after login, so each test starts with it off.
		AppState.isLoadingData = false;
	}

	/** Later the home screen widget wakes the app in a new process. */
	private static void newProcess() {
		AppState.settings = null;
		AppState.isCanceled = false;
		AppState.isConnected = false;
		AppState.autoLogin = true;
		AppState.autoSync = true;
		AppState.showHints = true;
		// The session and login are cleared, so only saved settings can get the service back onto
		// the server.
		SvConnService.sessionId = null;
		AppState.userInfo.setLogin("");
		AppState.userInfo.setEncryptedPassword("");
	}

	@After
	public void tearDown() {
		server.stop();
		// The widget's flags stay with this test.
		AppState.isLoadingData = false;
		AppState.isConnected = false;
		AppState.isCanceled = false;
	}

	@Test
	public void placedWidgetLogsInAndDrawsBalanceAndTransferCount() {
		newProcess();
		int id = place();
		// Requests are counted from here, so later checks look only at what the service sent.
		int requests = server.requests().size();
		startService();
		TestServer.waitFor(() -> SvConnService.sessionId != null);
		// The first request after the start is auth, so the service logged in from saved
		// credentials.
		assertTrue(server.requests().subList(requests, server.requests().size()).get(0).contains("\"request\":\"auth\""));

		// The scheduler asks the balance and both transfer lists after the server's update time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(300));
		TextView balance = widgets.getViewFor(id).findViewById(R.id.Widget_Balance);
		TestServer.waitFor(() -> balance.getText().toString().equals(app.getString(R.string.Widget_Balance, 1500f)));
		TextView number = widgets.getViewFor(id).findViewById(R.id.Widget_Number);
		assertEquals(View.VISIBLE, number.getVisibility());
		// The code counts incoming plus outgoing transfers: one each.
		assertEquals("2", number.getText().toString());

		// A tap opens Load.
		shadowOf(app).clearNextStartedActivities();
		widgets.getViewFor(id).findViewById(R.id.Widget_Content).performClick();
		// The click is dispatched through the looper, so it is idled before the started activity
		// is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent tap = shadowOf(app).getNextStartedActivity();
		assertEquals(Load.class.getName(), tap.getComponent().getClassName());
	}

	@Test
	public void offlineItDrawsTheSavedBalanceAndCount() {
		newProcess();
		// Values saved as a previous run would save them. commit writes at once, before the
		// service reads them.
		app.getSharedPreferences("quarodex.wallet.Settings", 0).edit()
				.putFloat("widget_balance", 1500f).putInt("widget_count", 1).commit();
		// CONNECTIVITY_ACTION is the same action TestServer.start made sticky, so this intent
		// replaces it and new receivers see the device offline.
		app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
				.putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, true));
		shadowOf(Looper.getMainLooper()).idle();
		int id = place();
		int requests = server.requests().size();
		startService();

		View view = widgets.getViewFor(id);
		assertEquals(app.getString(R.string.Widget_Balance, 1500f),
				((TextView) view.findViewById(R.id.Widget_Balance)).getText().toString());
		assertEquals("1", ((TextView) view.findViewById(R.id.Widget_Number)).getText().toString());
		// Offline, the service sends nothing: the count of requests is unchanged.
		assertEquals(requests, server.requests().size());
	}

	@Test
	public void whileTheAppRunsTheSchedulerAsksWithoutLoggingInAgain() {
		// The running app (after Load) keeps isCanceled set, so the update does not log in.
		AppState.isCanceled = true;
		int id = place();
		int requests = server.requests().size();
		startService();

		TextView balance = widgets.getViewFor(id).findViewById(R.id.Widget_Balance);
		TestServer.waitFor(() -> balance.getText().toString().equals(app.getString(R.string.Widget_Balance, 1500f)));
		assertEquals("2", ((TextView) widgets.getViewFor(id).findViewById(R.id.Widget_Number)).getText().toString());
		// Only requests made after placing are checked, since setUp's own login also sent auth.
		for (String r : server.requests().subList(requests, server.requests().size())) {
			assertFalse(r, r.contains("\"request\":\"auth\""));
		}
	}

	/** Android places the first widget: APPWIDGET_ENABLED, then APPWIDGET_UPDATE with its id. */
	private int place() {
		// Service starts from earlier placements are cleared, so startService reads only this
		// placement's.
		shadowOf(app).clearStartedServices();
		return widgets.createWidget(WidgetProvider.class, R.layout.widget_layout);
	}

	/** Runs the service start that the provider asked for, as Android would. */
	private void startService() {
		Intent start = shadowOf(app).getNextStartedService();
		assertNotNull(start);
		assertEquals(SvConnService.class.getName(), start.getComponent().getClassName());
		// The provider passes the placed ids, and exactly one widget is expected.
		int[] ids = start.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS);
		assertEquals(1, ids.length);
		org.robolectric.android.controller.ServiceController<SvConnService> service =
				Robolectric.buildService(SvConnService.class, start).create();
		// The connectivity receiver gets the sticky broadcast.
		shadowOf(Looper.getMainLooper()).idle();
		// Flags 0 and start id 1 stand for a first, plain start.
		service.startCommand(0, 1);
		// Work the start posted to the main looper runs here, before the widget views are read.
		shadowOf(Looper.getMainLooper()).idle();
		// The id list is the failure message, so a bad id is shown as sent.
		assertTrue(Arrays.toString(ids), ids[0] > 0);
	}
}
