/*
 * Checks the top-up method chooser against the stub wallet server. loggedIn starts the app, logs
 * in with a given number, asks for the balance and the card list, and waits until AppState.cards
 * holds the expected count before it builds PayChoose. With a card on file, the single list item
 * opens FillBalance. Without one, the item raises a dialog whose positive button opens CardsEdit
 * and clears AppState.isPayWithCard.
 */
package quarodex.wallet.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.ListView;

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

/** The top-up method chooser: nothing in the app opens it, so the test starts it. */
@RunWith(AppTestRunner.class)
public class PayChooseTest {
	private WalletServer server;

	@Before
	public void setUp() throws Exception {
		TestServer.newProcess();
		server = TestServer.start();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void withACardTheItemOpensTopUp() {
		// This number's card list has two entries, yet the chooser still shows a single item.
		PayChoose choose = loggedIn(TestServer.PHONE, TestServer.PASSWORD, 2);
		ListView list = choose.findViewById(R.id.PayChoose_List);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(choose.getString(R.string.PayChoose_Item1), list.getAdapter().getItem(0));

		list.performItemClick(null, 0, 0);
		assertEquals(FillBalance.class.getName(), shadowOf(choose).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void withoutCardsItOffersToAddOne() {
		PayChoose choose = loggedIn("79031112233", "654321", 1);
		((ListView) choose.findViewById(R.id.PayChoose_List)).performItemClick(null, 0, 0);

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(choose.getString(R.string.PayChoose_DialogMessage), shadowOf(dialog).getMessage().toString());
		// Set to true first, so the final assertion shows that the positive button's path turns it
		// off.
		AppState.isPayWithCard = true;
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs the work the click posted to the main looper, so the started activity is queued
		// before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(CardsEdit.class.getName(), shadowOf(choose).getNextStartedActivity().getComponent().getClassName());
		// CardsEdit then adds a card, not a payment
		assertEquals(false, AppState.isPayWithCard);
	}

	/** Starts the app, logs in and loads the balance and cards, as home does; then the chooser. */
	private static PayChoose loggedIn(String phone, String password, int sources) {
		Robolectric.buildActivity(Load.class).setup();
		TestServer.login(phone, password);
		AppState.connection.requestBalance();
		AppState.connection.loadCardList();
		// Waits for the card list reply; sources is the number of entries the stub holds for this
		// login, 2 or 1 in these tests.
		TestServer.waitFor(() -> AppState.cards.size() == sources);
		return Robolectric.buildActivity(PayChoose.class).setup().get();
	}

}
