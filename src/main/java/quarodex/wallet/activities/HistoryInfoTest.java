/*
 * Shows one history entry taken from AppState.history. It looks up a test good through the bound
 * service and picks one of that good's payment methods by name to supply the bank rows. The index
 * is the parsed "history_id" string from AppState.cacheMap, and showTransfer needs both the views
 * found in onCreate and a set service field. The method loop keeps the last method whose name
 * matches the literal. If none matches, g stays null and every bank row is hidden even though a
 * good was found. Lifecycle and Back handling follow HistoryInfo, except that onPause does nothing
 * extra.
 */
package quarodex.wallet.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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

import java.util.ArrayList;

import quarodex.wallet.AnalyticsTracker;
import quarodex.wallet.LoadingDialog;
import quarodex.wallet.R;
import quarodex.wallet.TransferFormBuilder;
import quarodex.wallet.core.parcelables.PrclGoodMetods;
import quarodex.wallet.core.parcelables.PrclTestGood;
import quarodex.wallet.core.parcelables.PrclTransfer;
import quarodex.wallet.global.AppState;
import quarodex.wallet.events.ScreenTracker;
import quarodex.wallet.services.SvConnService;

/**
 * This is the same detail screen, but it indexes AppState.history and reads PrclTestGood, whose
 * details come from one of its methods. It registers no error receiver.
 */
public class HistoryInfoTest extends Activity {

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
	 * Index of the shown entry, parsed from the cached "history_id" and logged before use.
	 */
	int position;
	private TransferFormBuilder detailsView;

	// СОЕДИНЕНИЕ С СЕРОМ
	ScreenTracker callback;
	SvConnService service;
	
	/**
	 * Created once per instance so that the same object reaches both bindService and
	 * unbindService.
	 */
	private ServiceConnection connection = new HistoryInfoServiceConnection2(this);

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
		screenHelper.createDialog(HistoryInfoTest.this);

		String ref = (String) AppState.cacheMap.get("history_id");
		// A missing or non-numeric id makes parseInt throw NumberFormatException.
		position = Integer.parseInt(ref);
		AppState.logger.log("HistoryInfo", "mPosition = " + position, 1);
		// An index at or past history size fills nothing. Entries must be PrclTransfer.
		if (position < AppState.history.size()) {
			PrclTransfer pt = (PrclTransfer) AppState.history.get(position);

			nameView.setText(pt.getCounterparty());
			dateView.setText(pt.getDate());


			
			// Debug traces at level 1 of the transfer's reference, comment, counterparty and card
			// id, in that order.
			AppState.logger.log("HistoryInfo", "pt.getTransferId() = " + pt.getReference(), 1);
			AppState.logger.log("HistoryInfo", "pt.getGoodId() = " + pt.getComment(), 1);
			AppState.logger.log("HistoryInfo", "pt.getDescription() = " + pt.getCounterparty(), 1);
			AppState.logger.log("HistoryInfo", "pt.getCard_ID() = " + pt.getCardId(), 1);
			

			// поиск товара по его id
			PrclTestGood g2 = service.getTestGoodById(pt.getComment());
			// Stays null unless a method with the matching name is found below.
			PrclGoodMetods g = null;

			if (g2 != null) {
				// ПОИСК НУЖНОГО МЕТОДА ОПЛАТЫ
				for(PrclGoodMetods m : (ArrayList<PrclGoodMetods>) g2.getMethods()){
					String ptype = m.getName();
					
					if (ptype.equals("megafon")){
						g = m;
					}
				}
				
				AppState.logger.log("HistoryInfo",
						"Товар нашелся, все нормально =)", 1);
				// g can still be null here when the good exists but has no matching method.
				detailsView = new TransferFormBuilder(this, g);
			} else {
				AppState.logger.log("HistoryInfo", "Товар не нашелся",
						1);
				detailsView = new TransferFormBuilder(this);
			}

			detailsView.showTransfer(customDataLayout, pt);
			// The favourite button appears only when the transfer carries field values.
			if (pt.getFieldValues().size() == 0) {
				createFavButton.setVisibility(View.GONE);
			} else {
				createFavButton.setVisibility(View.VISIBLE);
			}

			// The bank rows depend on the chosen method rather than on the good, so a found good
			// with no matching method falls to the else branch.
			if (g != null) {
				// Each bank row is hidden together with its label when its value is empty.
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
		callback = new HistoryInfoTestResponseListener(this);

		receiptButton
				.setOnClickListener(new HistoryInfoTestEmailClickListener(this));
		// On this screen the favourite button gets HistoryInfoPayClickListener instead of the
		// repeat listener.
		createFavButton
				.setOnClickListener(new HistoryInfoPayClickListener(this));

	}

	@Override
	public void onDestroy() {
		// Null when showTransfer never ran.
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
		// Nothing is registered in onResume, so there is nothing to undo here.
		super.onPause();
	}

	@Override
	public void onResume() {
		AppState.preferences.refreshData();
		super.onResume();
	}
}
