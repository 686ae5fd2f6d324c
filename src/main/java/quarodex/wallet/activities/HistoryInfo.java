/*
 * Shows one history entry, chosen by parsing the "history_id" string in AppState.cacheMap as an
 * index into AppState.fieldList. onCreate finds every view inside the sliding menu that
 * setupScreen obtains. showTransfer then needs both those views and the service field set by the
 * bound connection. It fills the name and date, builds the custom fields through
 * TransferFormBuilder, and shows or hides four bank rows from the good matched by the transfer's
 * comment. An "error_answer_server" receiver is registered in onResume and removed in onPause, and
 * the receipt and favourite buttons get their own click listeners.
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
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.slidingmenu.lib.SlidingMenu;

import quarodex.wallet.AnalyticsTracker;
import quarodex.wallet.LoadingDialog;
import quarodex.wallet.R;
import quarodex.wallet.TransferFormBuilder;
import quarodex.wallet.core.parcelables.PrclGood;
import quarodex.wallet.core.parcelables.PrclTransfer;
import quarodex.wallet.global.AppState;
import quarodex.wallet.events.ScreenTracker;
import quarodex.wallet.services.SvConnService;

public class HistoryInfo extends Activity {

	private TextView nameView;
	private TextView dateView;
	private TextView bankNameView;
	private TextView bankInnView;
	private TextView bankAddrView;
	private TextView bankInfoView;

	private TextView bankNameLabel;
	private TextView bankInnLabel;
	private TextView bankAddrLabel;
	private TextView bankInfoLabel;

	private Button createFavButton;
	private Button receiptButton;

	private LinearLayout customDataLayout;

	private SlidingMenu slidingMenu;

	LoadingDialog screenHelper;
	/**
	 * Index of the shown entry, set by showTransfer from the cached "history_id".
	 */
	int position;
	private TransferFormBuilder detailsView;

	// СОЕДИНЕНИЕ С СЕРОМ
	ScreenTracker callback;
	SvConnService service;
	/**
	 * Rebuilt on every onResume with the single "error_answer_server" action.
	 */
	private IntentFilter receiverFilter;
	
	private ServiceConnection connection = new HistoryInfoServiceConnection(this);

	private void setupScreen() {
		AnalyticsTracker.sendScreen("HistoryItemScreen");
		FlurryAgent.logEvent("HistoryItemScreen");
		AppState.preferences.init(this, R.id.HistInfo_BtnContent);
		slidingMenu = AppState.preferences.getSlidingMenu();
	}

	final void showTransfer() {
		// A new dialog is made on each call, and onDestroy dismisses only the last one stored
		// here.
		screenHelper = new LoadingDialog();
		screenHelper.createDialog(HistoryInfo.this);

		String ref = (String) AppState.cacheMap.get("history_id");
		// A missing or non-numeric value makes parseInt throw NumberFormatException. For example,
		// "2" gives position 2.
		position = Integer.parseInt(ref);
		// An index at or past the list size fills nothing and leaves the views as inflated. With 3
		// entries, "3" shows an empty screen, while a negative index passes this check and fails
		// in get.
		if (position < AppState.fieldList.size()) {

			// Entries of fieldList are assumed to be PrclTransfer, and any other type throws
			// ClassCastException.
			PrclTransfer pt = (PrclTransfer) AppState.fieldList.get(position);

			nameView.setText(pt.getCounterparty());
			dateView.setText(pt.getDate());

			// The transfer's comment is used as the good id. A null result selects the builder
			// without a good and hides every bank row below.
			PrclGood g = service.getGoodById(pt.getComment());
			if (g != null) {
				AppState.logger.log("HistoryInfo",
						"Товар нашелся, все нормально =)", 1);
				detailsView = new TransferFormBuilder(this, g);
			} else {
				AppState.logger.log("HistoryInfo", "Товар не нашелся",
						1);
				detailsView = new TransferFormBuilder(this);
			}

			detailsView.showTransfer(customDataLayout, pt);
			// The favourite button appears only when the transfer carries field values. It is set
			// both ways because the view may have been changed by an earlier call.
			if (pt.getFieldValues().size() == 0) {
				createFavButton.setVisibility(View.GONE);
			} else {
				createFavButton.setVisibility(View.VISIBLE);
			}

			if (g != null) {
				// Each bank row is hidden together with its label when its value is empty. Nothing
				// here makes a row visible again.
				if(g.getBankName().length() > 0){
					bankNameView.setText(g.getBankName());
				} else {
					bankNameView.setVisibility(View.GONE);
					bankNameLabel.setVisibility(View.GONE);
				}
				
				if(g.getBankInn().length() > 0){
					bankInnView.setText(g.getBankInn());
				} else {
					bankInnView.setVisibility(View.GONE);
					bankInnLabel.setVisibility(View.GONE);
				}
				
				if(g.getBankAddr().length() > 0){
					bankAddrView.setText(g.getBankAddr());
				} else {
					bankAddrView.setVisibility(View.GONE);
					bankAddrLabel.setVisibility(View.GONE);
				}
				
				if(g.getBankInfo().length() > 0){
					bankInfoView.setText(g.getBankInfo());
				} else {
					bankInfoView.setVisibility(View.GONE);
					bankInfoLabel.setVisibility(View.GONE);
				}
			} else {
				// With no matched good, all four values and their labels are hidden.
				bankNameView.setVisibility(View.GONE);
				bankNameLabel.setVisibility(View.GONE);
				bankInnView.setVisibility(View.GONE);
				bankInnLabel.setVisibility(View.GONE);
				bankAddrView.setVisibility(View.GONE);
				bankAddrLabel.setVisibility(View.GONE);
				bankInfoView.setVisibility(View.GONE);
				bankInfoLabel.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Created with this activity and registered only between onResume and onPause.
	 */
	private BroadcastReceiver errorReceiver = new HistoryInfoErrorReceiver(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.history_info);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		setupScreen();

		bindService(new Intent(this, SvConnService.class), connection,
				Context.BIND_AUTO_CREATE);
		AppState.activityLauncher.pushActivity(this);

		nameView = (TextView) slidingMenu.findViewById(R.id.HistInfo_NameTSP);
		dateView = (TextView) slidingMenu.findViewById(R.id.HistInfo_Date);
		bankNameView = (TextView) slidingMenu
				.findViewById(R.id.HistInfo_BankName);
		bankInnView = (TextView) slidingMenu.findViewById(R.id.HistInfo_BankInn);
		bankAddrView = (TextView) slidingMenu
				.findViewById(R.id.HistInfo_BankAddr);
		bankInfoView = (TextView) slidingMenu
				.findViewById(R.id.HistInfo_BankInfo);

		bankNameLabel = (TextView) slidingMenu
				.findViewById(R.id.HistInfo_BankNameText);
		bankInnLabel = (TextView) slidingMenu
				.findViewById(R.id.HistInfo_BankInnText);
		bankAddrLabel = (TextView) slidingMenu
				.findViewById(R.id.HistInfo_BankAddrText);
		bankInfoLabel = (TextView) slidingMenu
				.findViewById(R.id.HistInfo_BankInfoText);

		createFavButton = (Button) slidingMenu
				.findViewById(R.id.HistInfo_Btn_CreateFav);
		receiptButton = (Button) slidingMenu
				.findViewById(R.id.HistInfo_Btn_GetReceipt);

		customDataLayout = (LinearLayout) slidingMenu
				.findViewById(R.id.HistInfo_CustomData);

		// Created once per instance and kept in a package-visible field.
		callback = new HistoryInfoResponseListener(this);

		receiptButton.setOnClickListener(new HistoryInfoEmailClickListener(this));
		createFavButton.setOnClickListener(new HistoryInfoRepeatClickListener(this));

	}

	@Override
	public void onDestroy() {
		// Null when showTransfer never ran, so the check avoids dismissing a dialog that was never
		// made.
		if (screenHelper != null) {
			screenHelper.dismissDialog();
		}
		unbindService(connection);
		service = null;

		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(final int a_KeyCode, final KeyEvent a_Event) {
		switch (a_KeyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (AppState.isPremium) {
				AppState.preferences.hideMenu();
				return false;
			} else {
				// The launcher closes the top activity, then the break passes the event on to
				// super.onKeyDown.
				AppState.activityLauncher.finishTopActivity();
				break;
			}
		}
		return super.onKeyDown(a_KeyCode, a_Event);
	}

	@Override
	public void onPause() {
		// This pairs with the registerReceiver call in onResume. Unregistering a receiver that is
		// not registered throws IllegalArgumentException, so the two calls must stay balanced.
		unregisterReceiver(errorReceiver);

		super.onPause();
	}

	@Override
	public void onResume() {
		// Registered on each resume and removed on each pause, so error broadcasts reach the
		// screen only while it is in the foreground.
		receiverFilter = new IntentFilter();
		receiverFilter.addAction("error_answer_server");
		registerReceiver(errorReceiver, receiverFilter);

		AppState.preferences.refreshData();
		super.onResume();
	}
}
