/*
 * Card-number entry form hosted in the sliding-menu layout, with five number fields, month and
 * year spinners and a balance block. onCreate finds the views through the sliding menu, fills the
 * spinners and sets the balance block. It then attaches one listener class to each field and to
 * the continue button, each given this activity. validateCardForm checks the number length and,
 * when requireExpiry is set, the expiry fields. onDestroy releases the loading dialog and
 * connectivity monitor made in initSpinners, together with the service binding.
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
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.slidingmenu.lib.SlidingMenu;

import java.util.ArrayList;
import java.util.Calendar;

import quarodex.wallet.ConnectivityMonitor;
import quarodex.wallet.ItemData;
import quarodex.wallet.LoadingDialog;
import quarodex.wallet.R;
import quarodex.wallet.global.AppState;
import quarodex.wallet.services.SvConnService;

public class CardForm extends Activity {

	private SlidingMenu slidingMenu;
	private Button continueButton;
	LinearLayout cardInfoLayout;
	private LinearLayout balanceNoLayout, balanceCardLayout, balanceContentLayout;
	private TextView balanceText, cardText;
	private ConnectivityMonitor connectivityMonitor;
	private ArrayList yearNames, monthNames;
	Spinner yearSpinner, monthSpinner;
	SvConnService boundService;
	LoadingDialog loadingDialog;
	/**
	 * Static, so the fields are shared by every CardForm instance, and each onCreate points them
	 * at the newest screen's views.
	 */
	static EditText numberPart1, numberPart2, numberPart3, numberPart4, numberPart5;
	/**
	 * Starts false, so validateCardForm skips the expiry check unless it is set.
	 */
	boolean requireExpiry = false;
	private ServiceConnection serviceConnection = new CardFormServiceConnection(CardForm.this);

	private void setupSlidingMenu() {
		AppState.preferences.init(this, R.id.CardForm_BtnContent);
		slidingMenu = AppState.preferences.getSlidingMenu();
	}

	/**
	 * Also creates the loading dialog and connectivity monitor that onDestroy releases, so this
	 * must run during onCreate.
	 */
	private void initSpinners() {
		loadingDialog = new LoadingDialog();
		loadingDialog.createDialog(this);
		connectivityMonitor = new ConnectivityMonitor(this);
		Calendar date = Calendar.getInstance();
		monthNames = new ArrayList();
		monthNames.add("Январь - 01");
		monthNames.add("Февраль - 02");
		monthNames.add("Март - 03");
		monthNames.add("Апрель - 04");
		monthNames.add("Май - 05");
		monthNames.add("Июнь - 06");
		monthNames.add("Июль - 07");
		monthNames.add("Август - 08");
		monthNames.add("Сентябрь - 09");
		monthNames.add("Октябрь - 10");
		monthNames.add("Ноябрь - 11");
		monthNames.add("Декабрь - 12");
		ArrayAdapter monthAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, monthNames);
		monthAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		monthSpinner.setAdapter(monthAdapter);
		// Calendar.MONTH is 0-based and the list starts with January, so the index picks the
		// current month: in March MONTH is 2, which selects the third entry, the one ending in 03.
		int currentMonth = date.get(Calendar.MONTH);
		monthSpinner.setSelection(currentMonth);
		yearNames = new ArrayList();
		int currentYear = date.get(Calendar.YEAR);
		// Eleven entries, from the current year onward. The spinner keeps its default selection,
		// the first entry, which is the current year.
		for (int i = 0; i < 11; i++) {
			yearNames.add("" + currentYear);
			currentYear++;
		}
		ArrayAdapter yearAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, yearNames);
		yearAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		yearSpinner.setAdapter(yearAdapter);
	}

	private void updateBalanceView() {
		if (AppState.userInfo.isMegafonUser()) {
			balanceNoLayout.setVisibility(View.VISIBLE);
			balanceCardLayout.setVisibility(View.GONE);
			// The balance block is hidden when cards is empty or its first entry is visible or
			// selected. Otherwise it shows that entry's type as the amount and its name as the
			// card.
			if (AppState.cards.size() <= 0
					|| ((ItemData) AppState.cards.get(0)).visible
					|| ((ItemData) AppState.cards.get(0)).selected) {
				balanceContentLayout.setVisibility(View.GONE);
			} else {
				balanceText.setText(getString(R.string.SummaCommon, ((ItemData) AppState.cards.get(0)).type));
				cardText.setText(((ItemData) AppState.cards.get(0)).name);
			}
		} else {
			// Outside isMegafonUser only the content block is hidden, and balanceNoLayout and
			// balanceCardLayout keep their layout defaults.
			balanceContentLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Returns true only when part 1 is non-empty and parts 1 to 4 together hold at least 16
	 * characters. When requireExpiry is set, both selected spinner items must also have text. Part
	 * 5 is not counted. Example: lengths 4, 4, 4 and 3 sum to 15 and show the length toast, while
	 * 4, 4, 4 and 4 pass. Each failing case shows a toast and returns false.
	 */
	final boolean validateCardForm() {
		boolean flag = false;
		if (CardForm.numberPart1.getText().toString().length() > 0) {
			if (CardForm.numberPart1.getText().toString().length()
					+ CardForm.numberPart2.getText().toString().length()
					+ CardForm.numberPart3.getText().toString().length()
					+ CardForm.numberPart4.getText().toString().length() < 16) {
				Toast.makeText(this, "Длина номера карты должна быть больше или равна 16 символам.", Toast.LENGTH_SHORT).show();
				return false;
			} else if (requireExpiry && (yearSpinner.getSelectedItem().toString().length() <= 0 || monthSpinner.getSelectedItem().toString().length() <= 0)) {
				Toast.makeText(this, R.string.ErrorFillFieldsPay, Toast.LENGTH_SHORT).show();
			} else {
				return true;
			}
		} else {
			Toast.makeText(this, R.string.ErrorFillFieldsPay, Toast.LENGTH_SHORT).show();
		}
		return flag;
	}

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.card_form);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// Must come before the lookups below, which go through the sliding menu.
		setupSlidingMenu();
		bindService(new Intent(CardForm.this, SvConnService.class),
				serviceConnection, Context.BIND_AUTO_CREATE);
		AppState.activityLauncher.pushActivity(this);
		yearSpinner = (Spinner) slidingMenu
				.findViewById(R.id.CardForm_Year);
		monthSpinner = (Spinner) slidingMenu
				.findViewById(R.id.CardForm_Month);
		numberPart1 = (EditText) slidingMenu
				.findViewById(R.id.CardForm_Number1);
		numberPart2 = (EditText) slidingMenu
				.findViewById(R.id.CardForm_Number2);
		numberPart3 = (EditText) slidingMenu
				.findViewById(R.id.CardForm_Number3);
		numberPart4 = (EditText) slidingMenu
				.findViewById(R.id.CardForm_Number4);
		numberPart5 = (EditText) slidingMenu
				.findViewById(R.id.CardForm_Number5);
		continueButton = (Button) slidingMenu
				.findViewById(R.id.CardForm_Continue);
		cardInfoLayout = (LinearLayout) slidingMenu
				.findViewById(R.id.CardForm_CardInfo);
		balanceNoLayout = (LinearLayout) slidingMenu
				.findViewById(R.id.CardForm_BalanceNO);
		balanceCardLayout = (LinearLayout) slidingMenu
				.findViewById(R.id.CardForm_BalanceCard);
		balanceContentLayout = (LinearLayout) slidingMenu
				.findViewById(R.id.CardForm_BalanceContent);
		balanceText = (TextView) slidingMenu
				.findViewById(R.id.CardForm_Balance);
		cardText = (TextView) slidingMenu
				.findViewById(R.id.CardForm_Card);
		// Needs the spinners found above, and updateBalanceView needs the balance views.
		initSpinners();
		updateBalanceView();
		continueButton.setOnClickListener(new CardSubmitListener(CardForm.this));
		numberPart1.addTextChangedListener(new CardPrefixWatcher(CardForm.this));
		numberPart2.addTextChangedListener(new CardFocusWatcher(CardForm.this));
		numberPart3.addTextChangedListener(new CardFormSegmentWatcher(CardForm.this));
		numberPart4.addTextChangedListener(new CardFormNumberWatcher(CardForm.this));
		numberPart5.addTextChangedListener(new CardFormLastPartWatcher(CardForm.this));
	}

	@Override
	public void onDestroy() {
		loadingDialog.dismissDialog();
		connectivityMonitor.unregister();
		unbindService(serviceConnection);
		boundService = null;
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag;
		switch (keyCode) {
		// 4 is the value of KeyEvent.KEYCODE_BACK. With isPremium set, Back only closes the menu
		// and returns false without the default handling.
		case 4:
			if (AppState.isPremium) {
				AppState.preferences.closeMenu();
				flag = false;
				break;
			}
			// Closes the top activity registered with activityLauncher, then falls into the
			// default handling.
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
		// Refreshes AppState.preferences on every return to this screen, before the framework's
		// resume.
		AppState.preferences.refreshData();
		super.onResume();
	}
}
