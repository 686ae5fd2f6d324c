/*
 * Shows the card-history screen inside the sliding-menu shell that AppState.preferences builds,
 * and keeps a binding to SvConnService for as long as the activity lives. On creation it builds
 * the menu, binds the service and pushes itself onto AppState.activityLauncher. Each resume
 * refreshes the shared preferences data. Back either closes the menu or finishes the top activity.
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

import com.slidingmenu.lib.SlidingMenu;

import quarodex.wallet.R;
import quarodex.wallet.global.AppState;
import quarodex.wallet.services.SvConnService;

public class CardHistory extends Activity {
	/**
	 * Service reference for this screen; onDestroy sets it back to null after unbinding.
	 */
	SvConnService service;
	
	private SlidingMenu slidingMenu;

	private ServiceConnection serviceConnection = new CardHistoryServiceConnection(this);

	private void initMenu() {
        // init receives this activity and the id of its content button; the sliding menu is read
        // back only after that call.
        AppState.preferences.init(this, R.id.CardHistory_BtnContent);
        slidingMenu = AppState.preferences.getSlidingMenu();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.card_history);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		initMenu();
		
		// BIND_AUTO_CREATE creates the service if it is not already running; onDestroy releases
		// this binding.
		bindService(new Intent(this, SvConnService.class), serviceConnection, Context.BIND_AUTO_CREATE);
		
		AppState.activityLauncher.pushActivity(this);
	}

	@Override
	public void onDestroy() {
		unbindService(serviceConnection);
		service = null;

		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// With isPremium set, Back only closes the menu, and returning false skips super, so
			// the activity is not finished here.
			if (AppState.isPremium) {
				AppState.preferences.closeMenu();
				return false;
			}
			// Any other key skips this case and goes straight to super.onKeyDown; Back also
			// reaches super after the launcher call, because there is no return here.
			AppState.activityLauncher.finishTopActivity();
		}

		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onResume() {
		AppState.preferences.refreshData();
		
		super.onResume();
	}
}
