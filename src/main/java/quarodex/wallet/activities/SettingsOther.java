/*
 * Shows one of three setting pages in the shared sliding menu, chosen by the cached "setting_type"
 * value: 0 is a save-me checkbox, 1 is an SMS-confirmation spinner and 2 is an offer page in a web
 * view. onCreate sets up the menu, binds SvConnService, registers with the activity launcher,
 * finds the views and then calls applyType to show the right widgets. fillSpinner builds the
 * spinner from the navigator's items and selects the current key. Helper listeners handle the OK
 * button and action events, and a receiver for "error_answer_server" is active between onResume
 * and onPause.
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
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.slidingmenu.lib.SlidingMenu;

import java.util.ArrayList;
import java.util.List;

import quarodex.wallet.AnalyticsTracker;
import quarodex.wallet.LoadingDialog;
import quarodex.wallet.R;
import quarodex.wallet.SettingsStore;
import quarodex.wallet.core.parcelables.PrclFieldVals;
import quarodex.wallet.events.ActionTracker;
import quarodex.wallet.global.AppState;
import quarodex.wallet.services.SvConnService;

public class SettingsOther extends Activity {
	protected SettingsStore settingsStore;
	LoadingDialog loader;
	
	private TextView infoText;
	private TextView titleText;
	
	Spinner spinner;
	CheckBox checkBox;
	WebView webView;
	private Button okButton;

	private SlidingMenu slidingMenu;
	
	int settingType = 0;
	String selectedValue;
	String lastSelected = null;
		
	ActionTracker actionTracker;
	
	SvConnService boundService;

	private IntentFilter filter;
	private ServiceConnection serviceConnection = new SettingsServiceConnection2(this);
	private BroadcastReceiver receiver = new SettingsServerErrorReceiver(this);
	
	private void setupMenu() {
		// Правое меню
		AppState.preferences.init(this, R.id.SettOther_BtnContent);
		slidingMenu = AppState.preferences.getSlidingMenu();
	}
	
	/**
	 * Also creates the settings store and the loader, so it must run once in onCreate, after the
	 * views are found and before onDestroy dismisses the loader.
	 */
	private void applyType() {
		settingsStore = SettingsStore.getInstance();
		
		loader = new LoadingDialog();
		loader.createDialog(this);
		
		// The cached value must be a numeric String. A non-string throws ClassCastException,
		// non-digits throw NumberFormatException, and values other than 0, 1 or 2 leave the
		// layout's default visibility.
		settingType = Integer.parseInt((String) AppState.cacheMap.get("setting_type"));
		if (settingType == 0) {
			AnalyticsTracker.sendScreen("SettingsSaveMeScreen");
			FlurryAgent.logEvent("SettingsSaveMeScreen");
			
			spinner.setVisibility(View.GONE);
			webView.setVisibility(View.GONE);
			checkBox.setVisibility(View.VISIBLE);
			
			titleText.setText(R.string.SettOther_Title1);
			infoText.setText(R.string.SettOther_Info1);
			checkBox.setText(R.string.SettOther_Check1);
			
			// The checkbox starts from the saved remember-me flag of the current user.
			checkBox.setChecked(AppState.userInfo.isSaveMe());
		} else if (settingType == 1) {
			AnalyticsTracker.sendScreen("SettingsSMSConfirmScreen");
			FlurryAgent.logEvent("SettingsSMSConfirmScreen");
			
			spinner.setVisibility(View.VISIBLE);
			webView.setVisibility(View.GONE);
			checkBox.setVisibility(View.GONE);
			
			titleText.setText(R.string.SettOther_Title2);
			infoText.setText(R.string.SettOther_Info2);
		} else if (settingType == 2) {
			AnalyticsTracker.sendScreen("SettingsOfferScreen");
			FlurryAgent.logEvent("SettingsOfferScreen");
			
			webView.setVisibility(View.VISIBLE);
			infoText.setVisibility(View.GONE);
			
			titleText.setText(R.string.SettOther_Title3);
			checkBox.setVisibility(View.GONE);
		}
	}
	
	final void fillSpinner() {
		List<String> items = new ArrayList<String>();
		
		ArrayList<PrclFieldVals> arrV;
		// The cast assumes the navigator's items are an ArrayList of PrclFieldVals.
		arrV = (ArrayList<PrclFieldVals>) AppState.navigator.getItems();
		
		for (PrclFieldVals val : arrV)
			items.add(val.getName());
		
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, items);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		spinner.setAdapter(adapter);
		
		String navigatorItem = AppState.navigator.getCurrentKey();
		// selectedValue holds the navigator's subtitle, not the spinner item name.
		selectedValue = AppState.navigator.getSubtitle();
		
		// Selects the first item whose name equals the current key. For items ["A","B","C"] and
		// key "B", this calls setSelection(1); with no match, the spinner keeps its default first
		// position.
		int idx = 0;
		for (String item: items) {
			if (item.equals(navigatorItem)) {
				spinner.setSelection(idx);
				break;
			}
			idx += 1;
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.settings_other);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		setupMenu();
			
		Intent intent = new Intent(this, SvConnService.class);    
	    bindService(intent, serviceConnection , Context.BIND_AUTO_CREATE);
	    
	    AppState.activityLauncher.pushActivity(this);
	    
		infoText = (TextView) slidingMenu.findViewById(R.id.SettOther_TextInfo);
		titleText = (TextView) slidingMenu.findViewById(R.id.SettOther_Title);
		checkBox = (CheckBox) slidingMenu.findViewById(R.id.SettOther_CheckBox);
		webView = (WebView) slidingMenu.findViewById(R.id.SettOther_Web);
		okButton = (Button) slidingMenu.findViewById(R.id.SettOther_BtnOk);
		spinner = (Spinner) slidingMenu.findViewById(R.id.SettOther_Spin);
		
		// The views must be resolved first, since applyType changes their visibility and text.
		applyType();
		
		// The tracker and the OK listener both receive this activity and read its fields, such as
		// settingType, selectedValue and checkBox.
		actionTracker = new SettingsOtherListener(this);
		okButton.setOnClickListener(new SettingsSaveClickListener(this));
	}
	
	@Override
	public void onDestroy() {
		loader.dismissDialog();
		
		unbindService(serviceConnection);
		boundService = null;
		
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled;
		switch (keyCode) {
        	case KeyEvent.KEYCODE_BACK:
        		// In premium mode, Back only closes the menu and returns false. Otherwise all
        		// tracked activities are finished and the default handling follows.
        		if(AppState.isPremium) {
        			AppState.preferences.closeMenu();
        			handled = false;
        			break;
        		}
        		AppState.activityLauncher.finishAllActivities();
        		// falls through
        	default:
        		handled = super.onKeyDown(keyCode, event);
		}
	    return handled;
	}
	
	@Override
	public void onPause() {
		// Pairs with the registration in onResume, so server error broadcasts are handled only
		// while the screen is visible.
		unregisterReceiver(receiver);

		super.onPause();
	}
	
	@Override
	public void onResume() {
		filter = new IntentFilter();
		filter.addAction("error_answer_server");
		registerReceiver(receiver, filter);
		
		// Reloads the shared menu data each time the screen returns to the foreground.
		AppState.preferences.refreshData();
		
		super.onResume();
	}
	
}
