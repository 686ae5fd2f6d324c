/*
 * Checks that after login the app uploads only the log the server asked for and then deletes those
 * rows. setUp copies the server's data file and, in the first account, replaces the empty
 * request_logs with ["pay"]. It starts the server on the port from the app's server_url. The test
 * writes two pay rows and one history row into WalletLogs and logs in. It then expects the server
 * to hold the two pay rows with the phone number in front, and the database to keep only the
 * history row.
 */
package quarodex.wallet.services;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import quarodex.wallet.AppTestRunner;
import quarodex.wallet.R;
import quarodex.wallet.TestServer;
import quarodex.wallet.global.AppState;
import stubserver.WalletServer;

@RunWith(AppTestRunner.class)
public class SvConnServiceLogsTest {
	private WalletServer server;
	private Application app;

	/** The stand-in server, with the first account asking for the "pay" log in its auth answer. */
	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// replaceFirst changes only the first empty request_logs, so only the first account asks
		// for the pay log.
		String data = new String(Files.readAllBytes(WalletServer.dataFile().toPath()), StandardCharsets.UTF_8)
				.replaceFirst("\"request_logs\": \\[\\]", "\"request_logs\": [\"pay\"]");
		File file = File.createTempFile("data", ".json");
		file.deleteOnExit();
		Files.write(file.toPath(), data.getBytes(StandardCharsets.UTF_8));
		// A sticky broadcast stays available, so receivers registered later still get the
		// connectivity change.
		app.sendStickyBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
		// The port comes from the app's own server_url, so the app's requests reach this server.
		server = WalletServer.start(URI.create(app.getString(R.string.server_url)).getPort(), file.getPath());
		// Setting the app.log system property sends Robolectric's log to standard output.
		if (System.getProperty("app.log") != null) {
			org.robolectric.shadows.ShadowLog.stream = System.out;
		}
		// AppState outlives tests, so settings and the update flag are reset before each one.
		AppState.settings = null;
		AppState.isUpdated = false;
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void afterLoginTheAskedLogIsUploadedAndForgotten() {
		SQLiteDatabase db = app.openOrCreateDatabase("WalletLogs", 0, null);
		// The table is created before the app touches WalletLogs, and the rows below are what it
		// finds at login.
		db.execSQL("CREATE TABLE IF NOT EXISTS Log (_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, datetime TEXT NULL,"
				+ " display TEXT NULL, event TEXT NULL, extra TEXT NULL)");
		db.setVersion(1);
		db.execSQL("INSERT INTO Log (datetime, display, event, extra) VALUES (?, ?, ?, ?)",
				new Object[] {"2014-03-12 10:00:00", "pay", "open", "311726"});
		db.execSQL("INSERT INTO Log (datetime, display, event, extra) VALUES (?, ?, ?, ?)",
				new Object[] {"2014-03-12 10:00:05", "pay", "confirm", ""});
		db.execSQL("INSERT INTO Log (datetime, display, event, extra) VALUES (?, ?, ?, ?)",
				new Object[] {"2014-03-12 10:01:00", "history", "open", ""});
		db.close();

		TestServer.login(TestServer.PHONE, TestServer.PASSWORD);
		// Only the two pay rows are expected; the history row is not asked for.
		TestServer.waitFor(() -> server.logs().size() == 2);
		List<List<Object>> logs = server.logs();
		// Each uploaded row is the account phone followed by datetime, display, event and extra.
		assertEquals(Arrays.asList(TestServer.PHONE, "2014-03-12 10:00:00", "pay", "open", "311726"), logs.get(0));
		assertEquals(Arrays.asList(TestServer.PHONE, "2014-03-12 10:00:05", "pay", "confirm", ""), logs.get(1));

		// The uploaded rows are gone; the log nobody asked for stays.
		db = app.openOrCreateDatabase("WalletLogs", 0, null);
		// The uploaded pay rows are deleted, while the history row stays.
		assertEquals(0, count(db, "pay"));
		assertEquals(1, count(db, "history"));
		db.close();
	}

	/**
	 * Counts the rows with the given display value; the cursor is closed before returning.
	 */
	private static int count(SQLiteDatabase db, String display) {
		android.database.Cursor c = db.rawQuery("select * from Log where display = ?", new String[] {display});
		int n = c.getCount();
		c.close();
		return n;
	}
}
