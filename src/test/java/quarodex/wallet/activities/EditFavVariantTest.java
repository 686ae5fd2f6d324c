/*
 * Drives the favourite editor through the variant favourites list that opens when
 * AppState.isFirstRun is false, against a WalletServer started for each test. openEditor logs in,
 * loads home and the list, and long-presses the first row. The tests then work on that editor. One
 * test changes the name, the sum and the receiving phone, saves, and checks both the request sent
 * and the reloaded list. The other checks that an empty name stops the save before any request.
 * The static isFirstRun flag and the server are set in setUp and undone in tearDown, so tests do
 * not leak into each other.
 */
package quarodex.wallet.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static quarodex.wallet.TestScreens.button;
import static quarodex.wallet.TestScreens.field;
import static quarodex.wallet.TestScreens.started;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import quarodex.wallet.AppTestRunner;
import quarodex.wallet.R;
import quarodex.wallet.TestContacts;
import quarodex.wallet.TestServer;
import quarodex.wallet.core.parcelables.PrclFavour;
import quarodex.wallet.global.AppState;
import stubserver.WalletServer;

/**
 * Editing a favourite in the variant for the plain catalog (EditFav), which the variant list
 * (ListFavourites, where isFirstRun is false) opens from its long-press menu.
 */
@RunWith(AppTestRunner.class)
public class EditFavVariantTest {
	/**
	 * Started fresh in setUp and stopped in tearDown; the tests read its recorded requests to see
	 * what the app sent.
	 */
	private WalletServer server;
	/**
	 * Set by openEditor; it stays the running list screen whose long-press menu started the
	 * editor.
	 */
	private ListFavourites list;

	@Before
	public void setUp() throws Exception {
		server = TestServer.start();
		// Installs the contacts provider and adds one entry, so ContactList has a row 0 to pick.
		TestContacts.install();
		TestContacts.add("Мама", "+7 916 555-44-33");
		// Selects the variant list for these tests; isFirstRun is static, so tearDown sets it back
		// to true for later tests.
		AppState.isFirstRun = false;
	}

	@After
	public void tearDown() {
		AppState.isFirstRun = true;
		server.stop();
	}

	@Test
	public void editedFavouriteIsSavedAndListed() {
		// The controller is kept, not only the activity, so the test can pause and resume the
		// editor around the contact picker.
		ActivityController<EditFav> controller = openEditor();
		EditFav edit = controller.get();
		assertEquals("Мой телефон", edit.nameField.getText().toString());
		// The receiver phone starts as the favourite's stored number, before any contact is
		// picked.
		assertEquals("9261234567", edit.sourceField.getText().toString());
		// the phone to top up: a contact, picked on ContactList
		edit.findViewById(R.id.ReceiverContent_GetSources).performClick();
		// The picker is started for a result, so it appears as the next activity started for a
		// result, not as a plain start.
		ShadowActivity.IntentForResult pick = shadowOf(edit).getNextStartedActivityForResult();
		assertEquals(ContactList.class.getName(), pick.intent.getComponent().getClassName());
		// Pausing before ContactList is built matches the editor going into the background while
		// the picker is on top.
		controller.pause();
		ContactList contacts = Robolectric.buildActivity(ContactList.class, pick.intent).setup().get();
		shadowOf((ListView) contacts.findViewById(R.id.Contacts_List)).performItemClick(0);
		// Passes the picker's result code and intent back to the editor, as onActivityResult would
		// get them, before the editor resumes.
		shadowOf(edit).receiveResult(pick.intent, shadowOf(contacts).getResultCode(), shadowOf(contacts).getResultIntent());
		controller.resume();
		edit.nameField.setText("Телефон, 500");
		field("sum").setText("500");
		button(edit, edit.getString(R.string.Btn_Save)).performClick();

		String saved = edit.getString(R.string.NewFav_Alert_Message);
		// Saving goes through the server asynchronously, so the test polls until the latest alert
		// dialog carries the saved message.
		TestServer.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& saved.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
		// findFirst().get() throws if no favorites_update request was sent, so a missing save
		// fails here.
		String sent = server.requests().stream().filter(r -> r.contains("\"favorites_update\"")).findFirst().get();
		// The contact added in setUp as +7 916 555-44-33 must arrive with its plus, spaces and
		// dash dropped, as 79165554433.
		assertTrue(sent, sent.contains("Телефон, 500") && sent.contains("\"500\"") && sent.contains("\"79165554433\""));

		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Running the main looper lets the work posted by the OK button run, so the list activity
		// is started before it is built.
		shadowOf(Looper.getMainLooper()).idle();
		ListFavourites again = Robolectric.buildActivity(ListFavourites.class, started(ListFavourites.class)).setup().get();
		ListView rows = again.findViewById(R.id.FavList_List);
		// The list loads its rows from the server asynchronously; the edited name has to reach row
		// 0.
		TestServer.waitFor(() -> rows.getAdapter().getCount() > 0 && "Телефон, 500".equals(rows.getAdapter().getItem(0)));
		PrclFavour favourite = (PrclFavour) AppState.favourites.get(0);
		// Field value 0 of the stored favourite is the sum typed on the form.
		assertEquals("500", favourite.getFieldVals().get(0).getValue());
	}

	@Test
	public void emptyNameIsNotSaved() {
		EditFav edit = openEditor().get();
		edit.nameField.setText("");
		button(edit, edit.getString(R.string.Btn_Save)).performClick();
		assertEquals("Введите название шаблона", ShadowToast.getTextOfLatestToast());
		// The match here has no surrounding quotes, so any request text containing
		// favorites_update counts, and the assertion is stricter than the search in the first
		// test.
		assertFalse(server.requests().stream().anyMatch(r -> r.contains("favorites_update")));
	}

	/** Logs in, loads home (favourites, plain catalog), starts the list and edits its first row. */
	private ActivityController<EditFav> openEditor() {
		// Load runs before the login so the app starts in the order it has on a device.
		Robolectric.buildActivity(Load.class).setup();
		TestServer.login(TestServer.PHONE, TestServer.PASSWORD);
		// The catalog database is new in each test, but the settings (AppState.settings, static)
		// still hold an earlier test's catalog cache id, which would get a "cache" answer
		AppState.currentScreen = "";
		Robolectric.buildActivity(Common.class).setup();
		// Waits until the catalog flag is set, there are at least two card entries, and
		// enableVibration is false; only then does the home load count as settled.
		TestServer.waitFor(() -> AppState.isLoadCatalog && AppState.cards.size() > 1 && !AppState.enableVibration);
		list = Robolectric.buildActivity(ListFavourites.class,
				new Intent(RuntimeEnvironment.getApplication(), ListFavourites.class)).setup().get();
		ListView rows = list.findViewById(R.id.FavList_List);
		TestServer.waitFor(() -> rows.getAdapter().getCount() > 0);
		// The long press is made through the listener with a null view, which registers row 0 as
		// the target of the context menu.
		rows.getOnItemLongClickListener().onItemLongClick(rows, null, 0, 0);
		// Menu item 0 opens the editor for the long-pressed row; the delete tests use item 1.
		list.onContextItemSelected(new RoboMenuItem(0));
		// The editor is built from the intent that the list started, so it gets the extras the
		// list put in.
		return Robolectric.buildActivity(EditFav.class, started(EditFav.class)).setup();
	}
}
