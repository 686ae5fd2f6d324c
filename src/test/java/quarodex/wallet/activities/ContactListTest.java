/*
 * Robolectric tests of ContactList, the contact picker that NewTransfer opens for a result. setUp
 * installs a contacts stub with one contact with one phone, one with two and one without any.
 * openNewTransfer brings the app to NewTransfer through home, and openContacts taps the form's
 * contacts icon and builds the requested ContactList. The tests check the listing, the search
 * filter, the pick result delivered back to NewTransfer through pause, receiveResult and resume,
 * and the choice dialog for two numbers. The first test goes on to send the transfer and checks
 * the receiver number the server gets.
 */
package quarodex.wallet.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import quarodex.wallet.AppTestRunner;
import quarodex.wallet.ItemGroup;
import quarodex.wallet.R;
import quarodex.wallet.TestContacts;
import quarodex.wallet.TestScreens;
import quarodex.wallet.TestServer;
import quarodex.wallet.global.AppState;
import stubserver.WalletServer;

@RunWith(AppTestRunner.class)
public class ContactListTest {
	private WalletServer server;

	@Before
	public void setUp() throws Exception {
		server = TestServer.start();
		// Installs the contacts stub before the app starts, so Common reads these three contacts
		// when it loads them.
		TestContacts.install();
		TestContacts.add("Иван Петров", "+7 (903) 111-22-33");
		TestContacts.add("анна Смирнова", "8 916 555 00 00", "+7 926 000-11-22");
		TestContacts.add("Без номера");
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** The app starts (Load), logs in; Common loads its data and the phone's contacts; Transfer. */
	private ActivityController<NewTransfer> openNewTransfer() {
		Common common = TestScreens.home();
		// Common loads the phone's contacts as well; the transfer form is opened only once that
		// request is done.
		TestServer.waitFor(() -> !AppState.isReqContacts);
		common.findViewById(R.id.CommonBlock_BtnTransfer).performClick();
		ActivityController<NewTransfer> nt = Robolectric.buildActivity(NewTransfer.class, shadowOf(common).getNextStartedActivity()).setup();
		// NewTransfer loads its terms; the form is used only after they arrive.
		TestServer.waitFor(() -> AppState.isLoadTerms);
		return nt;
	}

	/** Taps the contacts icon of the form and opens the ContactList it asked for. */
	private ContactList openContacts(NewTransfer nt) {
		nt.findViewById(R.id.NewTrans_GetContacts).performClick();
		// The form starts ContactList for a result; this is the request it made.
		ShadowActivity.IntentForResult pick = shadowOf(nt).getNextStartedActivityForResult();
		assertEquals(ContactList.class.getName(), pick.intent.getComponent().getClassName());
		return Robolectric.buildActivity(ContactList.class, pick.intent).setup().get();
	}

	private String title(ContactList list, int row) {
		ListView view = list.findViewById(R.id.Contacts_List);
		// Rows of the list adapter are ItemGroup entries, one per contact, titled with the name.
		return ((ItemGroup) view.getAdapter().getItem(row)).getTitle();
	}

	@Test
	public void searchAndPickFillsTheTransferReceiver() {
		ActivityController<NewTransfer> controller = openNewTransfer();
		NewTransfer nt = controller.get();
		ContactList list = openContacts(nt);
		ListView view = list.findViewById(R.id.Contacts_List);
		// contacts with a phone, by name; the one without a number is left out
		assertEquals(2, view.getAdapter().getCount());
		// Plain char order would put upper-case "И" (U+0418) before "а" (U+0430), so this order
		// shows the list is not sorted by raw char codes.
		assertEquals("анна Смирнова", title(list, 0));
		assertEquals("Иван Петров", title(list, 1));

		((EditText) list.findViewById(R.id.Contacts_Find)).setText("иван");
		assertEquals(1, view.getAdapter().getCount());
		shadowOf(view).performItemClick(0);
		assertTrue(list.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
		// A single-number contact is returned at once, with an int "code" extra of 1.
		assertEquals(1, shadowOf(list).getResultIntent().getIntExtra("code", -1));

		// Pausing, delivering the result and resuming runs NewTransfer through the same steps as a
		// real return from ContactList.
		controller.pause();
		shadowOf(nt).receiveResult(new Intent(nt, ContactList.class), shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
		controller.resume();
		assertEquals("Иван Петров", ((TextView) nt.findViewById(R.id.NewTrans_Receiver)).getText().toString());

		((EditText) nt.findViewById(R.id.NewTrans_Pay)).setText("100");
		nt.findViewById(R.id.NewTrans_Send).performClick();
		// Sending asks for confirmation in a dialog first; its positive button goes on.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestServer.waitFor(() -> shadowOf(nt).peekNextStartedActivity() != null);
		ConfirmPay cp = Robolectric.buildActivity(ConfirmPay.class, shadowOf(nt).getNextStartedActivity()).setup().get();
		// ConfirmPay sets isTransfer asynchronously; Pay is tapped only after it is set.
		TestServer.waitFor(() -> cp.isTransfer);
		cp.findViewById(R.id.Confirm_Pay).performClick();
		TestServer.waitFor(() -> server.requests().stream().anyMatch(r -> r.contains("\"send_transfer_msisdn\"")));
		// The picked number "+7 (903) 111-22-33" reaches the server with only its digits, as
		// "79031112233".
		assertTrue(server.requests().stream().anyMatch(r -> r.contains("\"send_transfer_msisdn\"") && r.contains("\"recipient\":\"79031112233\"")));
	}

	@Test
	public void aContactWithTwoNumbersAsksWhichOne() {
		ContactList list = openContacts(openNewTransfer().get());
		// Row 0 is "анна Смирнова", who has two numbers, so the tap opens a dialog titled with the
		// name.
		shadowOf((ListView) list.findViewById(R.id.Contacts_List)).performItemClick(0);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("анна Смирнова", shadowOf(dialog).getTitle().toString());
		ListView numbers = (ListView) shadowOf(dialog).getView();
		assertEquals(2, numbers.getAdapter().getCount());
		shadowOf(numbers).performItemClick(1);
		assertTrue(list.isFinishing());
		// The second number "+7 926 000-11-22" is cached as "79260001122", and the list finishes
		// without a further tap.
		assertEquals("79260001122", AppState.cacheMap.get("contact_phone"));
	}
}
