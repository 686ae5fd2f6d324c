/*
 * Tests the home screen after login: what it loads and shows, where its buttons lead, balance
 * refresh, top-up without a card, exit, Back, and demo mode. Each test gets a fresh server and
 * process state. `openHome` goes through login and the offer, then builds Common from the intent
 * they produce, keeping the controller so a test can pause and resume it. The server's request log
 * is the main probe. `transfer` acts as another device by calling the server directly, outside the
 * app.
 */
package quarodex.wallet.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Gallery;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import quarodex.wallet.AppTestRunner;
import quarodex.wallet.R;
import quarodex.wallet.TestScreens;
import quarodex.wallet.TestServer;
import stubserver.WalletServer;

@RunWith(AppTestRunner.class)
public class CommonTest {
	private WalletServer server;
	/**
	 * Holds the controller of the last home screen opened, so a test can drive its lifecycle
	 * around another screen.
	 */
	private ActivityController<Common> home;

	@Before
	public void setUp() throws Exception {
		TestServer.newProcess();
		server = TestServer.start();
	}

	@After
	public void tearDown() {
		server.stop();
		TestServer.newProcess();
	}

	/** Logs in (first login for the number), accepts the offer as the user does and opens home. */
	private Common openHome(String phone, String password) {
		// `pastOffer` ends on the intent the offer screen starts, which must target Common before
		// that screen is built from it.
		Intent next = TestScreens.pastOffer(phone, password);
		assertEquals(Common.class.getName(), next.getComponent().getClassName());
		home = Robolectric.buildActivity(Common.class, next).setup();
		return home.get();
	}

	/** Waits until the screen's start-up requests were all sent and the last reply shown. */
	private void waitForData(java.util.function.BooleanSupplier shown) {
		// `get_transfers_outgoing` is used as the marker that the start-up requests went out. The
		// caller's condition is checked on every poll until both hold.
		TestServer.waitFor(() -> count(server, "get_transfers_outgoing") > 0 && shown.getAsBoolean());
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static long count(WalletServer server, String request) {
		// Counts every logged request whose `request` field equals the given name.
		return server.requests().stream().filter(r -> r.contains("\"request\":\"" + request + "\"")).count();
	}

	private static String started(Common common) {
		// Each call removes one started intent, so successive calls match successive clicks in
		// order.
		return shadowOf(common).getNextStartedActivity().getComponent().getClassName();
	}

	/** A customer sends a transfer from another device, straight at the server. */
	private void transfer(String from, String password, String to, long kopecks) {
		// The sid is pulled from the login reply with a regex. The reply is the assert message, so
		// a failed login shows the server's answer.
		String reply = server.handle("{\"request\":\"auth\",\"username\":\"" + from + "\",\"password\":\"" + password + "\"}");
		java.util.regex.Matcher sid = java.util.regex.Pattern.compile("\"sid\":\"([^\"]+)\"").matcher(reply);
		assertTrue(reply, sid.find());
		// The amount is in kopecks: 10000 sends 100 roubles.
		reply = server.handle("{\"request\":\"send_transfer_msisdn\",\"sid\":\"" + sid.group(1)
				+ "\",\"recipient\":\"" + to + "\",\"amount\":\"" + kopecks + "\",\"comment\":\"\"}");
		assertTrue(reply, reply.contains("\"ok\""));
	}

	@Test
	public void homeShowsBalanceCardsAndTransferCount() {
		// An incoming transfer is sent before home opens, so together with the existing transfers
		// the count shown becomes 3.
		transfer("79031112233", "654321", TestServer.PHONE, 10000);
		Common common = openHome(TestServer.PHONE, TestServer.PASSWORD);
		// the first visit greets the user
		assertEquals(common.getString(R.string.Common_Dialog_TitleMessage),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		Gallery gallery = common.findViewById(R.id.Common_Gallery);
		TextView transfers = common.findViewById(R.id.Common_NumTranfer);
		// two incoming and one outgoing transfer
		waitForData(() -> gallery.getAdapter().getCount() == 2 && "3".equals(transfers.getText().toString()));

		for (String r : new String[] {"balance", "card_list", "favorites_list", "transfer_history",
				"card_history", "get_profile", "get_catalog", "get_transfers_incoming"}) {
			assertTrue(r, count(server, r) > 0);
		}
		// Item 0 of the gallery is the balance and item 1 the card. Passing a null `convertView`
		// makes the adapter build a fresh view to read.
		View balance = gallery.getAdapter().getView(0, null, gallery);
		assertEquals("1500,00 руб.", text(balance, R.id.Gallery_Name));
		View card = gallery.getAdapter().getView(1, null, gallery);
		assertEquals("Зарплатная", text(card, R.id.Gallery_Name));
		assertEquals("427600******1234", text(card, R.id.Gallery_Number));
		assertEquals(View.VISIBLE, transfers.getVisibility());
		assertTrue(((quarodex.wallet.SlideDrawer.MultiDirectionSlidingDrawer)
				common.findViewById(R.id.CommonBlock_Balance)).isOpened());
		assertEquals("Новые переводы", text(common.getWindow().getDecorView(), R.id.Common_NumTransfText));
	}

	@Test
	public void buttonsOpenPayTransferTopUpAndTransfers() {
		Common common = openHome(TestServer.PHONE, TestServer.PASSWORD);
		Gallery gallery = common.findViewById(R.id.Common_Gallery);
		waitForData(() -> gallery.getAdapter().getCount() == 2);

		common.findViewById(R.id.CommonBlock_BtnPay).performClick();
		assertEquals(NewPay.class.getName(), started(common));
		common.findViewById(R.id.CommonBlock_BtnTransfer).performClick();
		assertEquals(NewTransfer.class.getName(), started(common));
		common.findViewById(R.id.CommonBlock_BtnOther).performClick();
		assertEquals(FillBalance.class.getName(), started(common));
		common.findViewById(R.id.CommonBlock_MyCards).performClick();
		assertEquals(ListTransfer.class.getName(), started(common));
	}

	@Test
	public void tapOnBalanceRefreshesItAfterBackFromPay() {
		Common common = openHome(TestServer.PHONE, TestServer.PASSWORD);
		Gallery gallery = common.findViewById(R.id.Common_Gallery);
		waitForData(() -> gallery.getAdapter().getCount() == 2);
		// Pay opens (its binding takes the replies over), then the system's Back closes it
		common.findViewById(R.id.CommonBlock_BtnPay).performClick();
		// Home is paused before Pay is built, and resumed only after Pay is finishing and paused.
		// Pay is stopped and destroyed last, the order Android uses when returning to a screen.
		home.pause();
		ActivityController<NewPay> pay = Robolectric.buildActivity(NewPay.class, shadowOf(common).getNextStartedActivity()).setup();
		shadowOf(Looper.getMainLooper()).idle();
		pay.get().onBackPressed();
		assertTrue(pay.get().isFinishing());
		pay.pause();
		home.resume();
		pay.stop().destroy();
		// the user spends 100 roubles (and 1,50 fee) from another device
		transfer(TestServer.PHONE, TestServer.PASSWORD, "79031112233", 10000);
		// The tap on the balance item must send exactly one more `balance` request and show the
		// new sum.
		long before = count(server, "balance");

		gallery.performItemClick(gallery.getAdapter().getView(0, null, gallery), 0, 0);
		TestServer.waitFor(() -> count(server, "balance") == before + 1
				&& text(gallery.getAdapter().getView(0, null, gallery), R.id.Gallery_Name).equals("1398,50 руб."));
	}

	@Test
	public void topUpWithoutCardOffersToAddOne() {
		// A number that has never logged in gets its password from `password_get`. Its home shows
		// only the balance item, at 0,00.
		String phone = "79260000001";
		server.handle("{\"request\":\"password_get\",\"msisdn\":\"" + phone + "\"}");
		Common common = openHome(phone, server.lastPassword(phone));
		Gallery gallery = common.findViewById(R.id.Common_Gallery);
		waitForData(() -> gallery.getAdapter().getCount() == 1
				&& text(gallery.getAdapter().getView(0, null, gallery), R.id.Gallery_Name).equals("0,00 руб."));

		assertEquals("Новых переводов нет", text(common.getWindow().getDecorView(), R.id.Common_NumTransfText));

		common.findViewById(R.id.CommonBlock_BtnOther).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Accepting the offer to add a card must open `CardsEdit` once the posted click work runs.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(CardsEdit.class.getName(), started(common));
	}

	@Test
	public void exitAsksAndReturnsToLogin() {
		Common common = openHome(TestServer.PHONE, TestServer.PASSWORD);

		common.findViewById(R.id.Common_Exit).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Выйти из приложения?", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(SendAutorization.class.getName(), started(common));
		assertTrue(common.isFinishing());

		// logging in again loads the data afresh, without the greeting
		long before = count(server, "get_transfers_outgoing");
		Common again = openHome(TestServer.PHONE, TestServer.PASSWORD);
		assertEquals(1, org.robolectric.shadows.ShadowDialog.getShownDialogs().stream()
				.filter(d -> d instanceof AlertDialog && !(d instanceof android.app.ProgressDialog)
						&& common.getString(R.string.Common_Dialog_TitleMessage)
								.equals(String.valueOf(shadowOf((AlertDialog) d).getMessage())))
				.count());
		Gallery gallery = again.findViewById(R.id.Common_Gallery);
		TextView transfers = again.findViewById(R.id.Common_NumTranfer);
		// A rise in `get_transfers_outgoing` shows the second login sent its own requests instead
		// of reusing the first screen's data.
		TestServer.waitFor(() -> count(server, "get_transfers_outgoing") > before
				&& gallery.getAdapter().getCount() == 2 && "2".equals(transfers.getText().toString()));
	}

	@Test
	public void backTwiceExits() {
		Common common = openHome(TestServer.PHONE, TestServer.PASSWORD);

		common.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("Для выхода нажмите еще раз кнопку Back", ShadowToast.getTextOfLatestToast());
		assertFalse(common.isFinishing());
		common.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(common.isFinishing());

		// the launcher opens the app again in the same process: home shows the transfers again
		Robolectric.buildActivity(Load.class).setup();
		long before = count(server, "get_transfers_outgoing");
		Common again = openHome(TestServer.PHONE, TestServer.PASSWORD);
		TextView transfers = again.findViewById(R.id.Common_NumTranfer);
		TestServer.waitFor(() -> count(server, "get_transfers_outgoing") > before
				&& "2".equals(transfers.getText().toString()));
	}

	@Test
	public void demoRunsOnTheAssets() {
		// Demo mode starts from the login screen's demo button, with only the service bound.
		TestServer.bindService();
		SendAutorization auth = Robolectric.buildActivity(SendAutorization.class).setup().get();
		auth.findViewById(R.id.Auth_BtnDemo).performClick();
		TestServer.waitFor(() -> shadowOf(auth).peekNextStartedActivity() != null);
		Intent next = shadowOf(auth).getNextStartedActivity();
		assertEquals(Common.class.getName(), next.getComponent().getClassName());

		Common common = Robolectric.buildActivity(Common.class, next).setup().get();
		Gallery gallery = common.findViewById(R.id.Common_Gallery);
		TextView transfers = common.findViewById(R.id.Common_NumTranfer);
		// Demo data show four transfers, a 450,50 balance and four gallery items.
		TestServer.waitFor(() -> "4".equals(transfers.getText().toString()));
		assertEquals("450,50 руб.", text(gallery.getAdapter().getView(0, null, gallery), R.id.Gallery_Name));
		assertEquals(4, gallery.getAdapter().getCount());
		// An empty request log shows that none of this came from the server.
		assertEquals(0, server.requests().size());
	}
}
