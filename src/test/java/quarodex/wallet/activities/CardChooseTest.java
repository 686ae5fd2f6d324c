/*
 * Tests the card list screen against the test server. From Settings it lists one saved card and
 * renames it, deletes it, then links a new one through CardsEdit and a simulated bank page. A
 * delete the server refuses shows the server's text. Opened from an incoming transfer, it offers
 * three destinations and returns the one picked to a new TansferInfo. openHome logs in and waits
 * for the cards, since every path starts from a loaded home screen.
 */
package quarodex.wallet.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static quarodex.wallet.TestScreens.lastStarted;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import quarodex.wallet.ActivityStack;
import quarodex.wallet.AppTestRunner;
import quarodex.wallet.R;
import quarodex.wallet.TestServer;
import quarodex.wallet.core.parcelables.PrclFieldVals;
import quarodex.wallet.global.AppState;
import quarodex.wallet.services.SvConnService;
import stubserver.WalletServer;

@RunWith(AppTestRunner.class)
public class CardChooseTest {
	private WalletServer server;

	@Before
	public void setUp() throws Exception {
		server = TestServer.start();
		// A fresh process: what Load resets, and no screens tracked yet.
		AppState.activityLauncher = new ActivityStack();
		AppState.isReqCardList = true;
		AppState.isWithoutAuth = false;
		AppState.cards.clear();
		AppState.cacheMap.clear();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void settingsCardsListRenameDeleteAndAdd() {
		CardChoose cards = openFromSettings();
		ListView list = cards.findViewById(R.id.CardChoose_CardList);
		// The card list arrives from the server after the screen opens, so the test waits for one
		// row.
		TestServer.waitFor(() -> list.getAdapter().getCount() == 1);
		assertEquals("Зарплатная", list.getAdapter().getItem(0));

		// Rename from the context menu, confirmed in the dialog.
		menu(cards, list, 0, 0);
		AlertDialog rename = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(rename).getView()).setText("Дебетовая");
		rename.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AlertDialog renamed = waitForDialog("Название карты успешно изменено");
		renamed.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestServer.waitFor(() -> "Дебетовая".equals(list.getAdapter().getItem(0)));
		// The rename reached the server as card_set_alias, with the new name.
		assertTrue(server.requests().stream().anyMatch(r -> r.contains("card_set_alias") && r.contains("Дебетовая")));

		// Delete, confirmed.
		menu(cards, list, 0, 1);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AlertDialog deleted = waitForDialog("Карта успешно удалена.");
		deleted.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestServer.waitFor(() -> list.getAdapter().getCount() == 0);
		assertEquals(View.VISIBLE, cards.findViewById(R.id.CardChoose_EmptyList).getVisibility());

		// Add: CardsEdit asks link_card and posts to the bank's page; the bank sends it to ok_card.
		cards.findViewById(R.id.CardChoose_Edit).performClick();
		Intent edit = lastStarted(cards, CardsEdit.class);
		CardsEdit cardsEdit = Robolectric.buildActivity(CardsEdit.class, edit).setup().get();
		// The bank URL is filled once the link_card reply arrives. An empty URL means not yet.
		TestServer.waitFor(() -> AppState.payWithCard.getAcquirerUrl() != null
				&& AppState.payWithCard.getAcquirerUrl().length() > 0);
		// The POST data tells the bank to return to baseUrl plus "ok_card" when the card is
		// accepted.
		String post = cardsEdit.buildPostData();
		assertTrue(post, post.contains("ok_url=" + cardsEdit.baseUrl + "ok_card"));
		String orderId = null;
		// The bank's order id is taken from the POST fields. If "order_id" appeared twice, the
		// last one would win.
		for (Object f : AppState.payWithCard.getPostFields()) {
			if (((PrclFieldVals) f).getName().equals("order_id")) {
				orderId = ((PrclFieldVals) f).getValue();
			}
		}
		// The server, acting as the bank, accepts the card for this order and answers "ok".
		assertEquals("ok", server.acquire(orderId, "4111111111111111", true));
		WebView web = cardsEdit.findViewById(R.id.CardsEdit_Web);
		// The bank redirect is sent straight to the WebView client, as if the page had loaded the
		// ok_card URL.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, cardsEdit.baseUrl + "ok_card");
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent back = lastStarted(cardsEdit, CardChoose.class);
		CardChoose again = Robolectric.buildActivity(CardChoose.class, back).setup().get();
		ListView list2 = again.findViewById(R.id.CardChoose_CardList);
		TestServer.waitFor(() -> list2.getAdapter().getCount() == 1);
		// The new card is named by the last four digits of the number linked above, 1111.
		assertEquals("Карта **** 1111", list2.getAdapter().getItem(0));
	}

	@Test
	public void deleteRefusedByTheServerShowsItsText() {
		CardChoose cards = openFromSettings();
		ListView list = cards.findViewById(R.id.CardChoose_CardList);
		assertEquals(1, list.getAdapter().getCount());
		// The card was removed elsewhere meanwhile.
		server.handle("{\"request\":\"card_delete\",\"card_id\":\"501\",\"acquirer_id\":\"1\",\"sid\":\""
				+ SvConnService.sessionId + "\"}");
		menu(cards, list, 0, 1);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The refusal is shown as a toast. String.valueOf turns a missing toast into "null", so
		// the wait keeps going.
		TestServer.waitFor(() -> "Карта не найдена".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
	}

	@Test
	public void pickedAsTheDestinationOfAnIncomingTransferItReturnsToTheTransfer() {
		openHome();
		ListTransfer transfers = Robolectric.buildActivity(ListTransfer.class).setup().get();
		ListView incoming = transfers.findViewById(R.id.ListTransfer_ListIn);
		TestServer.waitFor(() -> incoming.getAdapter().getCount() == 1);
		incoming.performItemClick(null, 0, 0);
		// The row click loads the transfer's three destinations before TansferInfo opens, so both
		// conditions are awaited.
		TestServer.waitFor(() -> shadowOf(transfers).peekNextStartedActivity() != null && AppState.transferList.size() == 3);
		TansferInfo info = Robolectric.buildActivity(TansferInfo.class, lastStarted(transfers, TansferInfo.class)).setup().get();

		info.findViewById(R.id.TransferInfo_Where).performClick();
		CardChoose cards = Robolectric.buildActivity(CardChoose.class, lastStarted(info, CardChoose.class)).setup().get();
		ListView list = cards.findViewById(R.id.CardChoose_CardList);
		assertEquals("Личный счет", list.getAdapter().getItem(0));
		assertEquals("Банковская карта", list.getAdapter().getItem(1));
		assertEquals("Юнистрим", list.getAdapter().getItem(2));
		// Row 0 is the first destination, "Личный счет".
		list.performItemClick(null, 0, 0);

		// CardChoose finishes and brings the transfer back (CLEAR_TOP makes a new one).
		TansferInfo again = Robolectric.buildActivity(TansferInfo.class, lastStarted(info, TansferInfo.class)).setup().get();
		assertEquals("Личный счет", ((TextView) again.findViewById(R.id.TransferInfo_Where)).getText().toString());
		assertTrue(cards.isFinishing());
	}

	/** Home asks the balance and the cards first, as after any login. */
	private void openHome() {
		// The login can return an intent for AutorizConfirm or for Common. setClass sends it to
		// Common either way.
		Intent home = TestServer.login(TestServer.PHONE, TestServer.PASSWORD);
		home.setClass(RuntimeEnvironment.getApplication(), Common.class);
		Robolectric.buildActivity(Common.class, home).setup();
		// Two entries alone are not enough: the first must also be non-null before home counts as
		// loaded.
		TestServer.waitFor(() -> AppState.cards.size() == 2 && AppState.cards.get(0) != null);
	}

	private CardChoose openFromSettings() {
		openHome();
		Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
		ListView items = settings.findViewById(R.id.Settings_List);
		// Row 1 of the Settings list opens the card list.
		items.performItemClick(null, 1, 1);
		Intent next = lastStarted(settings, CardChoose.class);
		return Robolectric.buildActivity(CardChoose.class, next).setup().get();
	}

	/** A long press on the row, then the context menu item. */
	private static void menu(CardChoose cards, ListView list, int row, int item) {
		// Calling the long-click listener directly opens the context menu for the row without a
		// real press.
		list.getOnItemLongClickListener().onItemLongClick(list, null, row, row);
		// The menu item id picks the action: these tests use 0 for rename and 1 for delete.
		cards.onContextItemSelected(new RoboMenuItem(item));
	}

	private static AlertDialog waitForDialog(String title) {
		// The dialog must be the latest one and carry this exact title, so an older dialog does
		// not count.
		TestServer.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& title.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
		return ShadowAlertDialog.getLatestAlertDialog();
	}
}
