/*
 * Follows requests from AppState.connection through the service to the test server and back to a
 * listener, which records every callback as a line of text. Each test binds the service, attaches
 * the listener and waits until a given line appears in what the listener heard. The tests cover
 * auth with a right and a wrong password, balance and card list, and a request replayed after its
 * session expired. They also cover demo mode, which must answer without sending anything. Static
 * AppState flags are reset both before and after each test, because they outlive it.
 */
package quarodex.wallet.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import quarodex.wallet.AppTestRunner;
import quarodex.wallet.ItemData;
import quarodex.wallet.SettingsStore;
import quarodex.wallet.TestServer;
import quarodex.wallet.events.EventTracker;
import quarodex.wallet.events.ScreenTracker;
import quarodex.wallet.global.AppState;
import stubserver.WalletServer;

/** The server path: WalletApiClient → SvConnService → HttpsRequestTask → stand-in → handleResponse → listener. */
@RunWith(AppTestRunner.class)
public class SvConnServiceTest {
	private WalletServer server;
	/**
	 * One listener per test instance; its list of heard lines starts empty for each test.
	 */
	private final Listener listener = new Listener();

	@Before
	public void setUp() throws Exception {
		AppState.settings = null;
		AppState.isUpdated = false;
		AppState.isWithoutAuth = false;
		AppState.showHints = true;
		AppState.isReqCardList = true;
		AppState.autoLogin = true;
		server = TestServer.start();
	}

	@After
	public void tearDown() {
		server.stop();
		AppState.settings = null;
		AppState.isUpdated = false;
		AppState.isWithoutAuth = false;
		AppState.showHints = true;
		AppState.isReqCardList = true;
		AppState.autoLogin = true;
	}

	@Test
	public void authWithARightAndAWrongPasswordReachesTheListener() {
		connect();
		AppState.connection.requestAuth(TestServer.PHONE, TestServer.PASSWORD, "android_1.0");
		TestServer.waitFor(() -> listener.heard.contains("screen quarodex.mfexpress.auth"));
		assertNotNull(SvConnService.sessionId);
		// After login the session id is set, and it is not "1".
		assertNotEquals("1", SvConnService.sessionId);

		AppState.connection.requestAuth(TestServer.PHONE, "000000", "android_1.0");
		// A wrong password reaches the listener as an event in category 2 carrying the server's
		// message.
		TestServer.waitFor(() -> listener.heard.contains("event 2 Неверный пароль"));
	}

	@Test
	public void balanceAndCardListReachTheListener() {
		connect();
		AppState.connection.requestAuth(TestServer.PHONE, TestServer.PASSWORD, "android_1.0");
		TestServer.waitFor(() -> listener.heard.contains("screen quarodex.mfexpress.auth"));

		AppState.connection.requestBalance();
		TestServer.waitFor(() -> listener.heard.contains("page quarodex.mfexpress.balance"));
		// The balance 1500 is shown as "1500,00", with a decimal comma.
		assertEquals("1500,00", AppState.userInfo.getBalanceText());

		AppState.connection.loadCardList();
		TestServer.waitFor(() -> listener.heard.contains("page quarodex.mfexpress.card_list"));
		// The card list must contain card 501 named "Зарплатная".
		assertTrue(AppState.cards.stream().anyMatch(
				i -> i != null && "501".equals(((ItemData) i).value) && "Зарплатная".equals(((ItemData) i).name)));
	}

	@Test
	public void expiredSessionLogsInAgainAndReplaysTheRequest() {
		TestServer.login(TestServer.PHONE, TestServer.PASSWORD);
		AppState.connection.setListener(listener);
		String oldSession = SvConnService.sessionId;
		// Every session the server knows is dropped, so the next request fails on its session.
		server.expireSessions();

		AppState.connection.requestBalance();
		TestServer.waitFor(() -> listener.heard.contains("page quarodex.mfexpress.balance"));

		assertNotEquals(oldSession, SvConnService.sessionId);
		List<String> sent = server.requests();
		// The last three requests are joined and their spaces removed, so the pattern matches JSON
		// written with or without spaces.
		String last3 = String.join("\n", sent.subList(sent.size() - 3, sent.size())).replace(" ", "");
		// Order balance, auth, balance: the first balance fails, the app logs in again, then sends
		// balance again.
		assertTrue(last3, last3.matches("(?s).*\"balance\".*\"auth\".*\"balance\".*"));
		// The repeated auth uses the saved password.
		assertTrue(last3, last3.contains("\"password\":\"" + TestServer.PASSWORD + "\""));
	}

	@Test
	public void demoModeAnswersFromTheAssets() {
		connect();
		// Demo mode is set after connect, so only the requests below run without auth.
		AppState.isWithoutAuth = true;
		AppState.connection.loadIncomingTransfers();
		TestServer.waitFor(() -> listener.heard.contains("page quarodex.mfexpress.remittance_incoming"));
		assertTrue(AppState.incomingTransfers.size() > 0);
		AppState.connection.requestOfferText();
		TestServer.waitFor(() -> listener.heard.contains("screen quarodex.mfexpress.get_oferta"));
		assertTrue(AppState.userInfo.getOfertaText().contains("оферта"));
		// In demo mode both answers come from the app's assets, and the server received no
		// requests at all.
		assertEquals(0, server.requests().size());
	}

	/**
	 * Binds the service, gives it fresh settings and attaches the listener, in that order; login
	 * is left to each test.
	 */
	private void connect() {
		TestServer.bindService();
		AppState.settings = new SettingsStore(RuntimeEnvironment.getApplication());
		AppState.connection.setListener(listener);
	}

	/** A screen's listener: what it was told, in order. */
	static class Listener implements EventTracker, ScreenTracker {
		/**
		 * CopyOnWriteArrayList lets callbacks add lines while waitFor's contains check is going
		 * through the list.
		 */
		final List<String> heard = new CopyOnWriteArrayList<String>();

		public void trackPage(String pageId) {
			heard.add("page " + pageId);
		}

		public void trackPageWithParams(String pageId, String param) {
			heard.add("page " + pageId + " " + param);
		}

		public void startSession() {
			heard.add("start");
		}

		public void trackScreen(String pageName) {
			heard.add("screen " + pageName);
		}

		public void trackEvent(String category, String event) {
			heard.add("event " + category + " " + event);
		}

		public void endSession() {
			heard.add("end");
		}

		public void trackError(String errorMsg) {
			heard.add("error " + errorMsg);
		}
	}
}
