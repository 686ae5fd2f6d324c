/*
 * Shows the settings menu as a list inside the shared sliding menu, with rows supplied by
 * PaySimpleAdapter. onCreate logs the screen, sets up the menu, binds SvConnService, registers
 * with the activity launcher, fills the list and attaches the click listeners. A broadcast
 * receiver is registered in onResume and removed in onPause. On each resume, the screen also
 * selects menu button 4 and refreshes the shared menu data.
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
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;

import com.flurry.android.FlurryAgent;
import com.slidingmenu.lib.SlidingMenu;

import quarodex.wallet.AnalyticsTracker;
import quarodex.wallet.LoadingDialog;
import quarodex.wallet.R;
import quarodex.wallet.SettingsStore;
import quarodex.wallet.adapter.PaySimpleAdapter;
import quarodex.wallet.global.AppState;
import quarodex.wallet.services.SvConnService;

public class Settings extends Activity {
	private ListView list;
	private PaySimpleAdapter adapter;
	private ImageView infoView;
	private SlidingMenu slidingMenu;
	
	protected SettingsStore settingsStore;
	LoadingDialog loader;
	
	SvConnService boundService;
	private ServiceConnection serviceConnection = new SettingsServiceConnection(this);   

	private IntentFilter filter;
	private BroadcastReceiver receiver = new SettingsReceiver(this);
	
	private void setupMenu(){
		AnalyticsTracker.sendScreen("SettingsScreen");
		FlurryAgent.logEvent("SettingsScreen");
		
		// Правое меню
		AppState.preferences.init(this, R.id.Settings_BtnContent);
		// The list and the info icon are looked up through this menu, so setupMenu must run before
		// them.
		slidingMenu = AppState.preferences.getSlidingMenu();
	}
	
	/**
	 * The order sets the row positions: 0 password, 1 cards, 2 save-me, 3 region. The optional
	 * SMS-confirmation row takes position 4 for flagged users, which moves the last row from 4 to
	 * 5.
	 */
	private void addItems() {
		adapter.addItem(getString(R.string.Settings_PassEdit));
		adapter.addItem(getString(R.string.Settings_CardsEdit));
		adapter.addItem(getString(R.string.Settings_SaveMe));
		adapter.addItem(getString(R.string.Settings_ChangeRegion));

		if (AppState.userInfo.isMegafonUser()) 
			adapter.addItem(getString(R.string.Settings_SMSConf));

		adapter.addItem(getString(R.string.Settings_PayUsluga));
	}
	
	/**
	 * Rows are appended on each call; onCreate calls this once on the new adapter.
	 */
	private void refreshItems() {
		addItems();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.settings);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		setupMenu();
			
		Intent intent = new Intent(this, SvConnService.class);    
	    bindService(intent, serviceConnection , Context.BIND_AUTO_CREATE);
	    
	    AppState.activityLauncher.pushActivity(this);
		
		// slidingMenu is set by setupMenu, which runs earlier in this method.
		this.list = (ListView) slidingMenu.findViewById(R.id.Settings_List);
		this.infoView = (ImageView) slidingMenu.findViewById(R.id.Settings_Info);
		
		this.adapter = new PaySimpleAdapter(this);
		list.setAdapter(adapter);
		
		this.settingsStore = SettingsStore.getInstance();
		
		loader = new LoadingDialog();
		loader.createDialog(this);
		
		refreshItems();
		
		this.infoView.setOnClickListener(new InfoClickListener(this));
		this.list.setOnItemClickListener(new SettingsItemClickListener(this));
	}
	
	@Override
	public void onDestroy(){
		// The loader is dismissed before the service is unbound and the reference is cleared.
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
		unregisterReceiver(receiver);
		super.onPause();
	}
	
	@Override
	public void onResume() {
		filter = new IntentFilter();
		registerReceiver(receiver, filter);
		
		// Highlights menu entry 4 for this screen every time it returns to the foreground, then
		// reloads the menu data.
		AppState.preferences.selectButton(4);
		AppState.preferences.refreshData();
		
		super.onResume();
	}
	
}
