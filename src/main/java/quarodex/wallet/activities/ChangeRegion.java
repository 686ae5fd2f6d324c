/*
 * Region-selection screen inside the sliding-menu shell: a Spinner lists the names from
 * AppState.regionList, and the user's current region is preselected. The list selection and the OK
 * button are handled by ChangeRegionItemSelectedListener and ChangeRegionClickListener. Like the
 * other screens, it binds SvConnService for its lifetime and pushes itself onto
 * AppState.activityLauncher. setupScreen must run before any view lookup, because the views come
 * from the sliding menu it creates.
 */
package quarodex.wallet.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.Button;
import android.widget.Spinner;

import com.flurry.android.FlurryAgent;
import com.slidingmenu.lib.SlidingMenu;

import java.util.ArrayList;

import quarodex.wallet.AnalyticsTracker;
import quarodex.wallet.ConnectivityMonitor;
import quarodex.wallet.LoadingDialog;
import quarodex.wallet.R;
import quarodex.wallet.SettingsStore;
import quarodex.wallet.adapter.SpinnerItemAdapter;
import quarodex.wallet.core.parcelables.PrclRegions;
import quarodex.wallet.events.ScreenTracker;
import quarodex.wallet.global.AppState;
import quarodex.wallet.services.SvConnService;

public class ChangeRegion extends Activity {
	ScreenTracker callback;
	LoadingDialog screenHelper;
	
	Spinner regionSpinner;
	private Button okButton;
	/**
	 * Spinner labels, kept as a field across calls to populateRegions.
	 */
	private ArrayList regionNames = new ArrayList();
    
    private SlidingMenu slidingMenu;

	boolean loading = false;
	boolean selecting = false;
	
	private ConnectivityMonitor menuHelper;
    protected SettingsStore appState;
	SvConnService service;
	
	private ServiceConnection serviceConnection = new ChangeRegionServiceConnection(this);
	
	private void setupScreen() {
		AnalyticsTracker.sendScreen("SettingsRegionScreen");
		FlurryAgent.logEvent("SettingsRegionScreen");
		
		AppState.preferences.init(this, R.id.ChangeRegion_BtnContent);
        slidingMenu = AppState.preferences.getSlidingMenu();
		screenHelper = new LoadingDialog();
		screenHelper.createDialog(this);

        appState = SettingsStore.getInstance();
        menuHelper = new ConnectivityMonitor(this);
	}
	
	/**
	 * Заполняет Spinner данными о регионах из AppState.regionList
	 */
	final void populateRegions() {
		// Names are added in list order, so spinner position i matches regionList index i.
		for (PrclRegions region : (ArrayList<PrclRegions>) AppState.regionList) {
			regionNames.add(region.getName());
		}
		
		// spinner_item is the layout for the closed spinner; the platform simple_spinner_item is
		// used for the dropdown rows.
		SpinnerItemAdapter adapter = new SpinnerItemAdapter(this, R.layout.spinner_item, regionNames);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_item);
		regionSpinner.setAdapter(adapter);
		
		// Example: with codes [A, B, C] and user region B, the loop stops at i = 1 and selects the
		// second row. If no code matches, the spinner keeps its default first row.
		int i = 0;
		for (PrclRegions region : (ArrayList<PrclRegions>) AppState.regionList) {
			if (region.getCode().equals(AppState.userInfo.getRegion())) {
				regionSpinner.setSelection(i);
				// Returns at the first match, so when codes repeat the earliest entry is selected.
				return;
			}
			i++;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.change_region);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		setupScreen();
		
        // Views come from slidingMenu, which setupScreen has just set.
        regionSpinner = (Spinner) slidingMenu.findViewById(R.id.ChangeRegion_Spinner);
        okButton = (Button) slidingMenu.findViewById(R.id.ChangeRegion_OK);
		
		bindService(new Intent(this, SvConnService.class), serviceConnection, Context.BIND_AUTO_CREATE);
		
		AppState.activityLauncher.pushActivity(this);
		
		callback = new ChangeRegionCallback(this);
		
		regionSpinner.setOnItemSelectedListener(new ChangeRegionItemSelectedListener(this));
		okButton.setOnClickListener(new ChangeRegionClickListener(this));
	}
	
	@Override
	public void onDestroy() {
		screenHelper.dismissDialog();
		// The ConnectivityMonitor created in setupScreen is unregistered here, before the service
		// is unbound.
		menuHelper.unregister();
		
		unbindService(serviceConnection);
		service = null;
		
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (AppState.isPremium) {
				AppState.preferences.closeMenu();
				return false;
			}
			AppState.activityLauncher.finishTopActivity();
		}

		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}

	
	@Override
	public void onResume() {
		// Shared menu data is refreshed before super.onResume on every return.
		AppState.preferences.refreshData();
		
		super.onResume();
	}

}
