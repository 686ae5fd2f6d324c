/*
 * Covers the favourite editor (EditFavTest) as the favourites list's long-press menu opens it. The
 * tests run against a WalletServer started for each test, with one contact installed. Each test
 * reaches the editor through openEditor or editFirst, sets up any server-side changes first, and
 * checks either the favorites_update request or what AppState holds. The paths include a full edit
 * of name, sum, paying card and receiving contact; an empty name; a refusal from the server; a
 * card that was linked but has since been removed; and demo mode, where saving stays on the
 * device. The helper last finds the newest matching request in the server's log.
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
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import quarodex.wallet.AppTestRunner;
import quarodex.wallet.R;
import quarodex.wallet.TestContacts;
import quarodex.wallet.TestServer;
import quarodex.wallet.core.parcelables.PrclFavour;
import quarodex.wallet.core.parcelables.PrclFieldVals;
import quarodex.wallet.global.AppState;
import quarodex.wallet.services.SvConnService;
import stubserver.WalletServer;

/** Editing a favourite (EditFavTest), as the favourites list's long-press menu opens it. */
@RunWith(AppTestRunner.class)
public class EditFavouriteTest {
	private WalletServer server;
	/**
	 * Assigned in editFirst to the list screen that started the editor.
	 */
	private ListFavouritesTest list;

	@Before
	public void setUp() throws Exception {
		server = TestServer.start();
		TestContacts.install();
		TestContacts.add("Мама", "+7 916 555-44-33");
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void editedNameFieldsAndSourceAreSavedAndListed() {
		EditFavTest edit = openEditor();
		assertEquals("Мой телефон", edit.nameField.getText().toString());
		// The sum shows as the server stores it, with a decimal point, before any edit.
		assertEquals("300.0", field("sum").getText().toString());
		field("sum").setText("450");

		// the paying source: the linked card, chosen on GetPayMethods
		edit.findViewById(R.id.SourceContent_GetSources).performClick();
		Intent methods = started(GetPayMethods.class);
		GetPayMethods choose = Robolectric.buildActivity(GetPayMethods.class, methods).setup().get();
		ListView rows = choose.findViewById(R.id.PayMethods_CardList);
		// Row 1 of the card list is the linked card; the picker then starts a new editor instead
		// of returning a result.
		shadowOf(rows).performItemClick(1);
		// The old editor instance is replaced, so edit is reassigned to the one built from the
		// picker's intent.
		Intent back = started(EditFavTest.class);
		ActivityController<EditFavTest> controller = Robolectric.buildActivity(EditFavTest.class, back).setup();
		edit = controller.get();
		assertEquals("Зарплатная", ((TextView) edit.findViewById(R.id.SourceContent_Source)).getText().toString());
		// The sum typed before the picker opened still shows on the new instance.
		assertEquals("450", field("sum").getText().toString());
		// the phone to top up: a contact, picked on ContactList
		assertEquals("9261234567", edit.sourceField.getText().toString());
		edit.findViewById(R.id.ReceiverContent_GetSources).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(edit).getNextStartedActivityForResult();
		assertEquals(ContactList.class.getName(), pick.intent.getComponent().getClassName());
		controller.pause();
		ContactList contacts = Robolectric.buildActivity(ContactList.class, pick.intent).setup().get();
		shadowOf((ListView) contacts.findViewById(R.id.Contacts_List)).performItemClick(0);
		// Picking a row finishes ContactList, which is why its result code and intent can be read
		// back.
		assertTrue(contacts.isFinishing());
		shadowOf(edit).receiveResult(pick.intent, shadowOf(contacts).getResultCode(), shadowOf(contacts).getResultIntent());
		controller.resume();
		// the form is built again from the cached favourite, so the name is typed after
		edit.nameField.setText("Телефон, картой");

		button(edit, edit.getString(R.string.Btn_Save)).performClick();
		String saved = edit.getString(R.string.NewFav_Alert_Message);
		TestServer.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& saved.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
		// last takes the newest favorites_update, so an earlier request in the log cannot satisfy
		// the check.
		String sent = last(server.requests(), "favorites_update");
		// 501 is the wallet id of the linked card that was picked, and card is its method.
		assertTrue(sent, sent.contains("Телефон, картой") && sent.contains("\"450\"") && sent.contains("\"501\"")
				&& sent.contains("\"card\"") && sent.contains("\"79165554433\""));

		// OK goes back to the list, which loads the favourites again
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent listed = started(ListFavouritesTest.class);
		// The list is rebuilt from the intent that OK started, and it loads the favourites from
		// the server again.
		ListFavouritesTest again = Robolectric.buildActivity(ListFavouritesTest.class, listed).setup().get();
		ListView favourites = again.findViewById(R.id.FavList_List);
		TestServer.waitFor(() -> favourites.getAdapter().getCount() > 0
				&& "Телефон, картой".equals(favourites.getAdapter().getItem(0)));
		PrclFavour favourite = (PrclFavour) AppState.favourites.get(0);
		assertEquals("450", favourite.getFieldVals().get(0).getValue());
	}

	@Test
	public void emptyNameIsNotSaved() {
		EditFavTest edit = openEditor();
		edit.nameField.setText("");
		button(edit, edit.getString(R.string.Btn_Save)).performClick();
		assertEquals("Введите название шаблона", ShadowToast.getTextOfLatestToast());
		assertFalse(server.requests().stream().anyMatch(r -> r.contains("favorites_update")));
	}

	@Test
	public void serverRefusalIsShown() {
		EditFavTest edit = openEditor();
		// the favourite is deleted meanwhile (on another device)
		server.handle("{\"request\":\"favorites_delete\",\"sid\":\"" + SvConnService.sessionId + "\",\"index\":\"1\"}");
		button(edit, edit.getString(R.string.Btn_Save)).performClick();
		TestServer.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "Шаблон не найден".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
	}

	@Test
	public void aFavouritePaidByACardNoLongerLinkedOpensAndSaves() {
		// on another device the favourite was set to the linked card, then the card was removed
		String auth = server.handle("{\"request\":\"auth\",\"username\":\"" + TestServer.PHONE + "\",\"password\":\"" + TestServer.PASSWORD + "\"}");
		// Keeps only the sid value from the JSON reply; for a reply containing "sid":"abc", the
		// result is abc. If there is no match, replaceAll returns the reply unchanged.
		String sid = auth.replaceAll(".*\"sid\":\"([^\"]+)\".*", "$1");
		// Points favourite 1 at card 501 with the card method; the next line removes that card.
		server.handle("{\"request\":\"favorites_update\",\"sid\":\"" + sid + "\",\"index\":\"1\",\"name\":\"Мой телефон\",\"good_id\":\"311726\","
				+ "\"field_vals\":[{\"name\":\"sum\",\"value\":\"300.0\"}],\"params\":{\"method\":\"card\",\"wallet_id\":\"501\"}}");
		server.handle("{\"request\":\"card_delete\",\"sid\":\"" + sid + "\",\"card_id\":\"501\",\"acquirer_id\":\"1\"}");

		// With the card removed, only one entry is left in AppState.cards, so the wait must accept
		// one instead of two.
		EditFavTest edit = openEditor(1);
		button(edit, edit.getString(R.string.Btn_Save)).performClick();
		// The save must send wallet_id -1 in place of the removed 501, which shows the editor
		// opened and saved without the card.
		TestServer.waitFor(() -> last(server.requests(), "favorites_update").contains("\"wallet_id\":\"-1\""));
	}

	@Test
	public void inDemoAnEditIsSavedOnTheDeviceAndFreesTheScreen() {
		// Demo mode has no server session, so the favourite is added to AppState directly before
		// the list opens.
		EditFavTest edit = editFirst(demoHomeWithAFavourite());
		edit.nameField.setText("Телефон мамы");
		button(edit, edit.getString(R.string.Btn_Save)).performClick();
		// In demo mode the edit lands in AppState.favourites at once, with no server round trip.
		assertEquals("Телефон мамы", ((PrclFavour) AppState.favourites.get(0)).getName());
		// The latest dialog, which includes any progress dialog, must be closed so the screen is
		// free again.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	/**
	 * Demo from the login screen, home on the bundled data, and one favourite at the top of the list
	 * as the demo keeps one that it saved (the phone topped up from the wallet).
	 */
	private static Common demoHomeWithAFavourite() {
		// Binds the connection service, which the demo path needs even though it does not log in.
		TestServer.bindService();
		SendAutorization auth = Robolectric.buildActivity(SendAutorization.class).setup().get();
		auth.findViewById(R.id.Auth_BtnDemo).performClick();
		// The demo button starts home asynchronously, so the test waits for a started activity
		// before reading it.
		TestServer.waitFor(() -> shadowOf(auth).peekNextStartedActivity() != null);
		Common common = Robolectric.buildActivity(Common.class, shadowOf(auth).getNextStartedActivity()).setup().get();
		TestServer.waitFor(() -> AppState.isLoadCatalog);
		PrclFavour saved = new PrclFavour();
		saved.setGoodId("311726");
		saved.setCode("51");
		saved.setName("Мой телефон");
		saved.setMethod("megafon");
		PrclFieldVals sum = new PrclFieldVals();
		sum.setName("sum");
		sum.setValue("300");
		// Wrapped in an ArrayList because List.of gives an unmodifiable list.
		saved.setFieldVals(new ArrayList<>(List.of(sum)));
		// Inserted at index 0 so it becomes row 0, the row that editFirst long-presses.
		AppState.favourites.add(0, saved);
		return common;
	}

	private EditFavTest openEditor() {
		// Two entries are the wallet entry and the one linked card; the removed-card test passes
		// 1.
		return openEditor(2);
	}

	/** The app from its start to the list (side menu's Favourites), then Edit on a long press. */
	private EditFavTest openEditor(int entries) {
		Robolectric.buildActivity(Load.class).setup();
		TestServer.login(TestServer.PHONE, TestServer.PASSWORD);
		// The catalog database is new in each test, but the settings (AppState.settings, static)
		// still hold an earlier test's catalog cache id, which would get a "cache" answer
		AppState.currentScreen = "";
		Common common = Robolectric.buildActivity(Common.class).setup().get();
		// the wallet entry, then the linked cards
		TestServer.waitFor(() -> AppState.isLoadCatalog && AppState.cards.size() >= entries && !AppState.enableVibration);
		return editFirst(common);
	}

	private EditFavTest editFirst(Common common) {
		// The side menu's Favourites button starts the list; started then yields its intent.
		common.findViewById(R.id.BtnMenu_Favs).performClick();
		list = Robolectric.buildActivity(ListFavouritesTest.class, started(ListFavouritesTest.class)).setup().get();
		ListView favourites = list.findViewById(R.id.FavList_List);
		// Rows arrive after an asynchronous load; long-pressing an empty list would have no row 0.
		TestServer.waitFor(() -> favourites.getAdapter().getCount() > 0);

		favourites.getOnItemLongClickListener().onItemLongClick(favourites, null, 0, 0);
		list.onContextItemSelected(new RoboMenuItem(0));
		Intent next = started(EditFavTest.class);
		return Robolectric.buildActivity(EditFavTest.class, next).setup().get();
	}

	private static String last(List<String> requests, String request) {
		// Scans from the end, so the newest match wins; for example, with two favorites_update
		// entries, the later one is returned.
		for (int i = requests.size() - 1; i >= 0; i--) {
			// The name is wrapped in quotes, so it matches only as a whole JSON string value, not
			// as part of a longer name.
			if (requests.get(i).contains("\"" + request + "\"")) {
				return requests.get(i);
			}
		}
		// Returns an empty string instead of null, so callers' contains checks fail, and a waitFor
		// keeps polling, instead of throwing.
		return "";
	}
}
