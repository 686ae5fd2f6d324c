/*
 * Lists cards or payment sources inside the sliding-menu layout. refreshCardList builds the rows
 * from AppState.cards, or, in transfer-receiving mode, from fixed rows plus AppState.transferList.
 * The rows, the title and the edit button depend on four static AppState mode flags. onDestroy
 * clears all four, and Back clears two. A rename/delete context menu hands its actions to
 * EditCardListener and DeleteCardListener. onResume asks AppState.connection for a fresh card list
 * when a reload is flagged and boundService is set.
 */
package quarodex.wallet.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.slidingmenu.lib.SlidingMenu;

import java.util.ArrayList;

import quarodex.wallet.AnalyticsTracker;
import quarodex.wallet.ItemData;
import quarodex.wallet.LoadingDialog;
import quarodex.wallet.R;
import quarodex.wallet.adapter.CardListAdapter;
import quarodex.wallet.core.parcelables.PrclGetTransfer;
import quarodex.wallet.events.ScreenTracker;
import quarodex.wallet.global.AppState;
import quarodex.wallet.services.SvConnService;

/**
 * Lists the user's cards or payment sources. Which entries appear depends on the AppState mode
 * flags isSelectCard, isFromTransfer, isFromNewTransfer and isFromFillBalance.
 */
public class CardChoose extends Activity {
	/**
	 * Package-private, like boundService, selectedIndex and cardObserver, so the listener and
	 * connection classes in this package that receive this activity can reach them.
	 */
	CardListAdapter cardAdapter;
	int selectedIndex = -1;
	LoadingDialog cardLoader;
	ScreenTracker cardObserver;
	private ListView cardList;
	private RelativeLayout findContent;
	private ImageView editButton;
	private TextView emptyListText, titleText;
	SvConnService boundService;
	private ServiceConnection serviceConnection = new CardChooseServiceConnection(CardChoose.this);
	private SlidingMenu slidingMenu;

	private void setupSlidingMenu() {
		AppState.preferences.init(this, R.id.CardChoose_BtnContent);
		slidingMenu = AppState.preferences.getSlidingMenu();
	}

	/**
	 * Returns whether cardMark was already recorded in the named private preferences file, and
	 * records it on the first call. Any non-empty stored value counts as shown. A missing or empty
	 * one is replaced by "yes" with a synchronous commit, and the method returns false. Example:
	 * the first call for a login returns false, and every later call for it returns true.
	 */
	final boolean checkAndMarkShown(String cardMark, String preferencesName) {
		SharedPreferences setting = getSharedPreferences(preferencesName, 0);
		String shownMark = setting.getString(cardMark, "");
		if (shownMark.equals("")) {
			SharedPreferences.Editor editor = setting.edit();
			editor.putString(cardMark, "yes");
			editor.commit();
			return false;
		} else
			return true;
	}

	/**
	 * Needs cardAdapter, editButton and the other views already looked up, because refreshCardList
	 * fills and hides them at once from the cards already held in AppState.
	 */
	private void initCardLoader() {
		cardLoader = new LoadingDialog();
		cardLoader.createDialog(this);
		refreshCardList();
	}

	/**
	 * Clearing first rebuilds every row from scratch, so repeated calls such as those after a
	 * reload never stack duplicate rows.
	 */
	final void refreshCardList() {
		cardAdapter.clear();
		if (!AppState.isFromTransfer) {
			// position counts every cards entry, including skipped ones, so it stays the index
			// into cards rather than the row number. If items 0 and 2 are shown, their
			// positions are 0 and 2.
			int position = 0;
			for (ItemData preference : (ArrayList<ItemData>) AppState.cards) {
				// The four conditions cover every combination of isSelectCard and isFromFillBalance, so each
				// item goes through exactly one branch.
				if (!AppState.isSelectCard && AppState.isFromFillBalance) {
					if (preference.visible && !preference.note.equals("3")) {
						cardAdapter.addCardWithIcon(preference.name, preference.code, "", preference.visible, position);
					}
				} else if (AppState.isSelectCard && AppState.userInfo.isMegafonUser()) {
					AppState.logger.log("CardChoose","Денежный перевод, абонент мегафона, cc.name = " + preference.name,1);
					cardAdapter.addCardWithIcon(preference.name,preference.code, preference.type, preference.visible,	position);
				} else if (AppState.isSelectCard && !AppState.userInfo.isMegafonUser()) {
					if (preference.visible) {
						AppState.logger.log("CardChoose","Денежный перевод, не абонент мегафона, cc.name = "+ preference.name, 1);
						cardAdapter.addCardWithIcon(preference.name, preference.code,	preference.type, preference.visible, position);
					}
				} else if (!AppState.isSelectCard && !AppState.isFromFillBalance) {
					AnalyticsTracker.sendScreen("SettingsCardsScreen");
					FlurryAgent.logEvent("SettingsCardsScreen");
					if (preference.visible) {
						cardAdapter.addCardWithIcon(preference.name, preference.code, "", preference.visible, position);
					}
				}
				position++;
			}
		} else if (AppState.isFromTransfer) {
			// Transfer-receiving mode ignores the position counter: the three fixed rows take 0, 1
			// and 2, and every extra transfer method is added with 3.
			if (AppState.userInfo.isMegafonUser()) {
				AppState.logger.log("CardChoose", "Из получения перевода, пользователи мегафона", 1);
				// Needs cards to hold at least one entry in this mode.
				cardAdapter.addCardWithIcon(((ItemData) AppState.cards.get(0)).name, ((ItemData) AppState.cards.get(0)).code, ((ItemData) AppState.cards.get(0)).type, ((ItemData) AppState.cards.get(0)).visible, 0);
			} else {
				AppState.logger.log("CardChoose", "Из получения перевода, НЕ пользователи мегафона", 1);
				cardAdapter.addCardWithIcon("Личный счет", "", "", false, 0);
			}
			cardAdapter.addCardWithIcon("Банковская карта", "", "", false, 1);
			cardAdapter.addCardWithIcon("Юнистрим", "", "", false, 2);
			// Methods whose code is msisdn, card or unistream are skipped, so only other codes add
			// rows after the three fixed ones.
			for (PrclGetTransfer transfer : (ArrayList<PrclGetTransfer>) AppState.transferList) {
				if (!transfer.getCode().equals("msisdn")
						&& !transfer.getCode().equals("card")
						&& !transfer.getCode().equals("unistream")) {
					cardAdapter.addCardWithIcon(transfer.getTitle(), "", "", false, 3);
				}
			}
			editButton.setVisibility(View.GONE);
		}
		// In new-transfer mode one extra row goes after the cards; it uses addCard rather than
		// addCardWithIcon.
		if (AppState.isFromNewTransfer && !AppState.isFromTransfer) {
			cardAdapter.addCard("Оплатить с банковской карты",
					"Использовать неподключенную банковскую карту", "", true, false);
			editButton.setVisibility(View.GONE);
		}
		// Together with the hides in the two blocks above, this keeps the edit button visible only
		// when the transfer, new-transfer and fill-balance flags are all clear.
		if (AppState.isFromFillBalance && !AppState.isFromTransfer && !AppState.isFromNewTransfer) {
			editButton.setVisibility(View.GONE);
		}
		findContent.setVisibility(View.GONE);
		// An empty adapter swaps the list for the empty-list text. Example: select mode for a user
		// whose isMegafonUser is false, with no visible cards.
		if (cardAdapter.getCount() == 0) {
			emptyListText.setVisibility(View.VISIBLE);
			cardList.setVisibility(View.GONE);
		} else {
			emptyListText.setVisibility(View.GONE);
			cardList.setVisibility(View.VISIBLE);
		}
	}

	private void showInfoDialog() {
		// Shown once per login, because checkAndMarkShown returns false only the first time for
		// that login in the phone_cards_choose preferences.
		if (!checkAndMarkShown(AppState.userInfo.getLogin(), "phone_cards_choose")) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.FavList_Dialog_Info)
					.setMessage(R.string.CardChoose_Dialog_Message)
					.setPositiveButton(R.string.Btn_OK, null).show();
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Ids 0 and 1 are the rename and delete items added in onCreateContextMenu, and any other
		// id returns false so the system keeps handling it. The menu info of the pressed row is
		// not read here; the listeners get only this activity and, for rename, the text field.
		if (item.getItemId() == 0) {
			final EditText editText = new EditText(this);
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.CardChoose_Dialog_ChangeTitle)
					.setMessage(R.string.CardChoose_Dialog_ChangeMsg)
					.setView(editText)
					.setPositiveButton(R.string.Btn_Save,
							new EditCardListener(CardChoose.this, editText))
					.setNegativeButton(R.string.Btn_Cancel, null).show();
			return true;
		} else if (item.getItemId() == 1) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.CardChoose_Dialog_DelTitle)
					.setMessage(R.string.CardChoose_Dialog_DelMsg)
					.setPositiveButton(R.string.Btn_Yes,
							new DeleteCardListener(CardChoose.this))
					.setNegativeButton(R.string.Btn_Cancel, null).show();
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.cardchoose);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// Must run before the lookups below, because every view is found through the sliding menu
		// rather than the activity's own content view.
		setupSlidingMenu();
		findContent = (RelativeLayout) slidingMenu
				.findViewById(R.id.CardChoose_FindContent);
		emptyListText = (TextView) slidingMenu
				.findViewById(R.id.CardChoose_EmptyList);
		titleText = (TextView) slidingMenu
				.findViewById(R.id.CardChoose_TitleText);
		editButton = (ImageView) slidingMenu
				.findViewById(R.id.CardChoose_Edit);
		cardList = (ListView) slidingMenu
				.findViewById(R.id.CardChoose_CardList);
		cardAdapter = new CardListAdapter(this);
		cardList.setAdapter(cardAdapter);
		registerForContextMenu(cardList);
		bindService(new Intent(CardChoose.this, SvConnService.class),
				serviceConnection, Context.BIND_AUTO_CREATE);
		// Registers this screen with activityLauncher so that Back can close it through
		// finishTopActivity.
		AppState.activityLauncher.pushActivity(this);
		AppState.logger.log("CardChoose","GlobalData.isSelectCard = "+ AppState.isSelectCard,0);
		AppState.logger.log("CardChoose","GlobalData.isFromTransfer = "+ AppState.isFromTransfer,0);
		AppState.logger.log("CardChoose","GlobalData.isFromNewTransfer = "+ AppState.isFromNewTransfer,0);
		AppState.logger.log("CardChoose","GlobalData.isFromFillBalance = "+ AppState.isFromFillBalance,0);
		// With isFromTransfer set and isSelectCard clear, the title keeps the layout's default text.
		if (AppState.isSelectCard && !AppState.isFromTransfer)
			titleText.setText(R.string.CardChoose_Title1);
		else if (AppState.isSelectCard && AppState.isFromTransfer)
			titleText.setText(R.string.CardChoose_Title3);
		else if (!AppState.isSelectCard && !AppState.isFromTransfer) {
			titleText.setText(R.string.CardChoose_Title2);
		}
		// The one-time info dialog appears only in plain settings mode, with all four mode flags
		// clear.
		if (!AppState.isSelectCard && !AppState.isFromTransfer
				&& !AppState.isFromFillBalance && !AppState.isFromNewTransfer)
			showInfoDialog();
		// Runs after the title is set and before the listeners are attached, so the first list is
		// built from the cards already in AppState.
		initCardLoader();
		AppState.logger.log("CardChoose","GlobalData.isSelectCard = "+ AppState.isSelectCard,0);
		AppState.logger.log("CardChoose","GlobalData.isFromTransfer = "+ AppState.isFromTransfer,0);
		AppState.logger.log("CardChoose","GlobalData.isFromNewTransfer = "+ AppState.isFromNewTransfer,0);
		AppState.logger.log("CardChoose","GlobalData.isFromFillBalance = "+ AppState.isFromFillBalance,0);
		cardObserver = new CardChooseListener(CardChoose.this);
		editButton.setOnClickListener(new CardChooseClickListener2(CardChoose.this));
		cardList.setOnItemClickListener(new CardChooseItemClick(CardChoose.this));
		// If this listener returns true for a long press, the list treats the press as handled and
		// the context menu registered above does not open.
		cardList.setOnItemLongClickListener(new CardChooseItemLongClick(CardChoose.this));
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenuInfo menuInfo) {
		menu.setHeaderTitle("Опции");
		// Item ids 0 and 1 here are the ones onContextItemSelected checks.
		menu.add(0, 0, 0, R.string.CardChoose_Menu_Item1);
		menu.add(0, 1, 0, R.string.CardChoose_Menu_Item2);
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	@Override
	public void onDestroy() {
		// Resets every mode flag, so the next opening of this screen starts in default mode unless
		// the flags are set again.
		if (AppState.isSelectCard) {
			AppState.isSelectCard = false;
		}
		if (AppState.isFromTransfer) {
			AppState.isFromTransfer = false;
		}
		AppState.isFromFillBalance = false;
		AppState.isFromNewTransfer = false;
		cardLoader.dismissDialog();
		unbindService(serviceConnection);
		boundService = null;
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// With isPremium set, Back only closes the sliding menu and returns false without the
			// default handling, leaving this activity open.
			if (AppState.isPremium) {
				AppState.preferences.closeMenu();
				break;
			}
			// Only these two flags are cleared here; the fill-balance and new-transfer flags stay
			// set until onDestroy.
			if (AppState.isSelectCard) {
				AppState.isSelectCard = false;
			}
			if (AppState.isFromTransfer) {
				AppState.isFromTransfer = false;
			}
			AppState.activityLauncher.finishTopActivity();
			// falls through to the default handling
		default:
			flag = super.onKeyDown(keyCode, event);
			break;
		}
		return flag;
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		AppState.logger.log("CardChoose", "CardChoose: Resume: GlobalData.isReqCardList = "+ AppState.isReqCardList, 1);
		// Skipped until boundService is set. It also needs AppState.isReqCardList to request a fresh
		// card list.
		if (boundService != null && AppState.isReqCardList) {
			AppState.logger.log("CardChoose", "CardChoose: Resume: Обновим список карт", 1);
			// Starts the card-list request through the shared connection and shows the loading
			// dialog over the current list.
			AppState.connection.loadCardList();
			cardLoader.showDialog();
		}
		AppState.preferences.refreshData();
		// The receive method is cleared on every resume, including each return from another
		// screen.
		AppState.receiveMethod = "";
		AppState.logger.log("CardChoose","onResume: GlobalData.isSelectCard = "+ AppState.isSelectCard,0);
		AppState.logger.log("CardChoose","onResume: GlobalData.isFromTransfer = "+ AppState.isFromTransfer,0);
		AppState.logger.log("CardChoose","onResume: GlobalData.isFromNewTransfer = "+ AppState.isFromNewTransfer,0);
		AppState.logger.log("CardChoose","onResume: GlobalData.isFromFillBalance = "+ AppState.isFromFillBalance,0);
		super.onResume();
	}
}
