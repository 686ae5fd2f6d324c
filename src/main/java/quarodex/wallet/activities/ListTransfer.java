/*
 * Displays two lists of money transfers held in AppState, outgoing and incoming, plus a balance
 * block for the first card, all inside a sliding menu layout. onCreate builds the menu first,
 * finds every view through it, attaches a ReminderAdapter to each list and wires the click
 * listeners. changeContent refills both adapters from AppState and resizes the lists. The service
 * connection and error receiver are created in the constructor, bound and unbound in onCreate and
 * onDestroy, and registered and unregistered in onResume and onPause.
 */
package quarodex.wallet.activities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.slidingmenu.lib.SlidingMenu;

import java.util.ArrayList;

import quarodex.wallet.AnalyticsTracker;
import quarodex.wallet.ConnectivityMonitor;
import quarodex.wallet.ItemData;
import quarodex.wallet.ItemGroup;
import quarodex.wallet.LoadingDialog;
import quarodex.wallet.R;
import quarodex.wallet.Reminder;
import quarodex.wallet.adapter.ReminderAdapter;
import quarodex.wallet.core.parcelables.PrclRemIncoming;
import quarodex.wallet.core.parcelables.PrclRemOutgoing;
import quarodex.wallet.events.ScreenTracker;
import quarodex.wallet.global.AppState;
import quarodex.wallet.global.Utility;
import quarodex.wallet.services.SvConnService;

/**
 * Shows outgoing transfers from AppState.outgoingTransfers and incoming ones from AppState.incomingTransfers. When
 * contacts are loaded, each row is labelled with the matching contact name.
 */
public class ListTransfer extends Activity {

	/**
	 * Root obtained from AppState.preferences in initMenu; every view in onCreate is looked up
	 * through it, so it must be set before those lookups.
	 */
	private SlidingMenu slidingMenu;

	private ListView incomingList;
	private ListView outgoingList;
	private TextView emptyInText;
	private TextView emptyOutText;
	private ImageView updateButton;
	/**
	 * One adapter per list; changeContent clears and refills them, and onCreate sets them on their
	 * ListViews.
	 */
	private ReminderAdapter incomingAdapter;
	private ReminderAdapter outgoingAdapter;

	private LinearLayout balanceNoLayout;
	private LinearLayout balanceCardLayout;
	private LinearLayout balanceContentLayout;
	private TextView balanceText;
	private TextView cardText;

	private ConnectivityMonitor connectivityMonitor;
	LoadingDialog loadingDialog;
	/**
	 * Reset to null in onDestroy once the service is unbound.
	 */
	SvConnService connService;
	ScreenTracker listHelper;
	Handler handler;
	private IntentFilter intentFilter;
	private ServiceConnection serviceConnection;
	private BroadcastReceiver errorReceiver;

	/**
	 * The handler, service connection and error receiver are built here, before onCreate, so
	 * bindService and registerReceiver get the same instances that onDestroy and onPause later
	 * release.
	 */
	public ListTransfer() {
		handler = new Handler();
		serviceConnection = new TransferServiceConnection(this);
		errorReceiver = new TransferErrorReceiver(this);
	}

	/**
	 * Reports the screen to both analytics services, then lets AppState.preferences build the
	 * sliding menu around the content view ListTransfer_BtnContent.
	 */
	private void initMenu() {
		AnalyticsTracker.sendScreen("TransferMenuScreen");
		FlurryAgent.logEvent("TransferMenuScreen");

		AppState.preferences.init(this, R.id.ListTransfer_BtnContent);
		slidingMenu = AppState.preferences.getSlidingMenu();
	}

	/**
	 * Shows the balance block with the first card's type and name only when isMegafonUser() is
	 * true, AppState.isHidden is false and the first card is neither visible nor selected; every
	 * other case hides the whole block. It needs the balance views found in onCreate.
	 */
	final void updateBalance() {

		if (AppState.userInfo.isMegafonUser() && !AppState.isHidden) {

			// The size check guards every get(0) below; an empty cards list hides the block.
			if (AppState.cards.size() > 0 && !((ItemData) AppState.cards.get(0)).visible && !((ItemData) AppState.cards.get(0)).selected) {

				// In the shown state the no-balance row is visible and the card row is gone.
				balanceContentLayout.setVisibility(View.VISIBLE);
				balanceNoLayout.setVisibility(View.VISIBLE);
				balanceCardLayout.setVisibility(View.GONE);

				balanceText.setText(getString(R.string.SummaCommon, ((ItemData) AppState.cards.get(0)).type));
				cardText.setText(((ItemData) AppState.cards.get(0)).name);

			} else {

				balanceContentLayout.setVisibility(View.GONE);
			}
		} else {

			// Hides the block when the user check fails or isHidden is set.
			if (!AppState.userInfo.isMegafonUser() || AppState.isHidden)
				balanceContentLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Runs after onCreate has found the views, because updateBalance writes to the balance views
	 * and would hit null fields if called earlier.
	 */
	private void initHelpers() {

		loadingDialog = new LoadingDialog();
		loadingDialog.createDialog(this);

		connectivityMonitor = new ConnectivityMonitor(this);

		updateBalance();
	}

	/**
	 * Rebuilds both lists from AppState. Contact names are looked up only when isReqContacts is false;
	 * otherwise rows get an empty name.
	 */
	final void changeContent() {

		AppState.logger.log("ListTransfer", "In changeContent", 0);

		if (AppState.outgoingTransfers.size() > 0) {

			AppState.logger.log("ListTransfer", "Исходящие переводы есть, GlobalData.isReqContacts = " + AppState.isReqContacts, 0);

			emptyOutText.setVisibility(View.GONE);
			outgoingList.setVisibility(View.VISIBLE);

			// Cleared before refilling so repeated calls do not duplicate rows; when the list is
			// empty the adapter is left unchanged and the list is only hidden.
			outgoingAdapter.clear();

			for (PrclRemOutgoing item : (ArrayList<PrclRemOutgoing>) AppState.outgoingTransfers) {

				String name = "";
				if (!AppState.isReqContacts) {

					// An 11-character number loses its first character so it can match a
					// 10-character contact entry; for example 71234567890 becomes 1234567890.
					// Numbers of any other length are compared unchanged.
					String phoneRem = item.getPhone();
					if (phoneRem.length() == 11)
						phoneRem = phoneRem.substring(1, phoneRem.length());

					AppState.logger.log("ListTransfer", "Контакты загружены, проверим на совпадение номеров", 1);
					for (ItemGroup pro : (ArrayList<ItemGroup>) AppState.contacts) {

						AppState.logger.log("ListTransfer", "Телефонов у контакта " + pro.getTitle() + " : " + pro.getNames().size(), 1);
						for (String phone : (ArrayList<String>) pro.getNames()) {

							if (phone.length() == 11)
								phone = phone.substring(1, phone.length());

							AppState.logger.log("ListTransfer", "pro: name = " + pro.getTitle() + " ; phone = " + phone + " ; phoneRem = " + phoneRem, 1);
							// The inner break stops at the first matching phone; the name check
							// below then leaves the contact loop, so the first matching contact in
							// AppState.contacts order wins.
							if (phone.equals(phoneRem)) {

								name = pro.getTitle();
								break;
							}
						}

						if (name.length() > 0)
							break;
					}
				}

				// The row keeps the untrimmed phone, and the amount is passed through
				// Utility.formatKopecks.
				outgoingAdapter.addReminder(new Reminder(name, item.getPhone(), Utility.formatKopecks(item.getAmount(), false), item.getComment()));
			}

		} else {

			emptyOutText.setVisibility(View.VISIBLE);
			outgoingList.setVisibility(View.GONE);
		}

		AppState.logger.log("ListTransfer", "Проверяем входящие переводы", 0);

		if (AppState.incomingTransfers.size() > 0) {

			AppState.logger.log("ListTransfer", "Входящие переводы есть, GlobalData.isReqContacts = " + AppState.isReqContacts, 0);

			emptyInText.setVisibility(View.GONE);
			incomingList.setVisibility(View.VISIBLE);

			incomingAdapter.clear();

			// Same contact lookup as for outgoing transfers, with pri in place of pro.
			for (PrclRemIncoming item : (ArrayList<PrclRemIncoming>) AppState.incomingTransfers) {

				String name = "";

				// Trimmed here even when isReqContacts is true, though the value is then unused.
				String phoneRem = item.getPhone();
				if (phoneRem.length() == 11)
					phoneRem = phoneRem.substring(1, phoneRem.length());

				if (!AppState.isReqContacts) {

					AppState.logger.log("ListTransfer", "Контакты загружены, проверим на совпадение номеров", 1);
					for (ItemGroup pri : (ArrayList<ItemGroup>) AppState.contacts) {

						AppState.logger.log("ListTransfer", "Телефонов у контакта " + pri.getTitle() + " : " + pri.getNames().size(), 1);
						for (String phone : (ArrayList<String>) pri.getNames()) {

							if (phone.length() == 11)
								phone = phone.substring(1, phone.length());

							AppState.logger.log("ListTransfer", "pri: name = " + pri.getTitle() + " ; phone = " + phone + " ; phoneRem = " + phoneRem, 1);
							if (phone.equals(phoneRem)) {

								name = pri.getTitle();
								break;
							}
						}

						if (name.length() > 0)
							break;
					}
				}

				incomingAdapter.addReminder(new Reminder(name, item.getPhone(), Utility.formatKopecks(item.getAmount(), false), item.getComment()));
			}

		} else {

			emptyInText.setVisibility(View.VISIBLE);
			incomingList.setVisibility(View.GONE);
		}

		// Runs after both adapters are filled so each list's height fits its rows.
		Utility.setListHeightToContent(outgoingList);
		Utility.setListHeightToContent(incomingList);

		incomingList.requestFocus();
	}

	/**
	 * Only asks AppState.connection to load outgoing transfers; nothing here redraws the lists.
	 */
	final void refreshData() {

		AppState.connection.loadOutgoingTransfers();
	}

	/**
	 * Only asks AppState.connection to load incoming transfers.
	 */
	final void resumeData() {

		AppState.connection.loadIncomingTransfers();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// The title feature is requested before setContentView, as Android requires.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.list_transfer);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		initMenu();

		// BIND_AUTO_CREATE starts the service if it is not running; the binding is released in
		// onDestroy.
		bindService(new Intent(this, SvConnService.class), serviceConnection, Context.BIND_AUTO_CREATE);
		AppState.activityLauncher.pushActivity(this);

		// Views are looked up through slidingMenu, so initMenu must have run first.
		emptyInText = (TextView) slidingMenu.findViewById(R.id.ListTransfer_EmptyIn);
		emptyOutText = (TextView) slidingMenu.findViewById(R.id.ListTransfer_EmptyOut);
		incomingList = (ListView) slidingMenu.findViewById(R.id.ListTransfer_ListIn);
		outgoingList = (ListView) slidingMenu.findViewById(R.id.ListTransfer_ListOut);
		updateButton = (ImageView) slidingMenu.findViewById(R.id.ListTransfer_Update);

		balanceNoLayout = (LinearLayout) slidingMenu.findViewById(R.id.ListTransfer_BalanceNO);
		balanceCardLayout = (LinearLayout) slidingMenu.findViewById(R.id.ListTransfer_BalanceCard);
		balanceContentLayout = (LinearLayout) slidingMenu.findViewById(R.id.ListTransfer_BalanceContent);
		balanceText = (TextView) slidingMenu.findViewById(R.id.ListTransfer_Balance);
		cardText = (TextView) slidingMenu.findViewById(R.id.ListTransfer_Card);

		incomingAdapter = new ReminderAdapter(this);
		incomingList.setAdapter(incomingAdapter);

		outgoingAdapter = new ReminderAdapter(this);
		outgoingList.setAdapter(outgoingAdapter);

		initHelpers();

		listHelper = new TransferResponseListener(this);

		updateButton.setOnClickListener(new ConfirmClickListener(this));
		incomingList.setOnItemClickListener(new TransferItemSelectListener(this));
		outgoingList.setOnItemClickListener(new TransferItemOpenListener(this));
	}

	@Override
	public void onDestroy() {

		// Releases what onCreate set up: the dialog, the connectivity monitor, then the service
		// binding.
		loadingDialog.dismissDialog();

		connectivityMonitor.unregister();
		unbindService(serviceConnection);
		connService = null;

		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {

		boolean result = false;

		switch (keyCode) {

			case KeyEvent.KEYCODE_BACK:

				// With isPremium the back key only closes the menu and returns false, leaving the
				// activity open.
				if (AppState.isPremium == true) {
					AppState.preferences.closeMenu();
					break;
				}

				// Otherwise the launcher finishes its top activity, and the key still reaches the
				// default handling below.
				AppState.activityLauncher.finishTopActivity();
				// falls through to the default key handling

			default:

				result = super.onKeyDown(keyCode, msg);
				break;
		}

		return result;
	}

	@Override
	public void onPause() {

		// Paired with registerReceiver in onResume; unregistering a receiver that was never
		// registered throws IllegalArgumentException.
		unregisterReceiver(errorReceiver);
		super.onPause();
	}

	@Override
	public void onResume() {

		// A new filter for the error_answer_server action is built on every resume before the
		// receiver is registered.
		intentFilter = new IntentFilter();
		intentFilter.addAction("error_answer_server");
		registerReceiver(errorReceiver, intentFilter);

		AppState.preferences.refreshData();

		super.onResume();
	}
}
