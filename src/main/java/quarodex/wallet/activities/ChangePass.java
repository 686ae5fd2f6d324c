/*
 * Password-change screen inside the sliding-menu shell, with fields for the old password and for
 * the new one entered twice. One button goes to ChangePassSubmitListener and the other to
 * ChangePassConfirmListener. The activity keeps SvConnService bound for its whole lifetime. While
 * resumed, it receives the "get_sms_pass" and "error_answer_server" broadcasts through
 * ChangePassReceiver. setupScreen prepares analytics, the menu, a loading dialog, a
 * ConnectivityMonitor, and a Handler together with a ChangePassFinishRunnable.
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
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.flurry.android.FlurryAgent;
import com.slidingmenu.lib.SlidingMenu;

import quarodex.wallet.AnalyticsTracker;
import quarodex.wallet.ConnectivityMonitor;
import quarodex.wallet.LoadingDialog;
import quarodex.wallet.R;
import quarodex.wallet.SettingsStore;
import quarodex.wallet.events.ScreenTracker;
import quarodex.wallet.global.AppState;
import quarodex.wallet.services.SvConnService;

public class ChangePass extends Activity {
	SvConnService service;
	ScreenTracker callback;
	LoadingDialog screenHelper;
	
	EditText password1, password2, passwordOld;
	private Button getPassButton, changeButton;
	
    private SlidingMenu slidingMenu;

	private ConnectivityMonitor menuHelper;
    protected SettingsStore appState;
    
    /**
     * Created once with the activity. It is registered in onResume and unregistered in onPause, so
     * the two calls stay paired.
     */
    private BroadcastReceiver receiver = new ChangePassReceiver(this);
    private IntentFilter filter;
    /**
     * Created in setupScreen on the thread that runs onCreate, which is the main thread.
     */
    Handler handler;
    Runnable refreshTask;
	
	private ServiceConnection serviceConnection = new ChangePassServiceConnection(this);
    
	private void setupScreen() {
		AnalyticsTracker.sendScreen("SettingsPassScreen");
		FlurryAgent.logEvent("SettingsPassScreen");
		
		AppState.preferences.init(this, R.id.ChangePass_BtnContent);
        slidingMenu = AppState.preferences.getSlidingMenu();
		screenHelper = new LoadingDialog();
		screenHelper.createDialog(this);

        appState = SettingsStore.getInstance();
        menuHelper = new ConnectivityMonitor(this);
        
        handler = new Handler();
        refreshTask = new ChangePassFinishRunnable(this);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.change_pass);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		setupScreen();
		
		bindService(new Intent(this, SvConnService.class), serviceConnection, Context.BIND_AUTO_CREATE);
		
		AppState.activityLauncher.pushActivity(this);
		
        // These lookups go through slidingMenu, so setupScreen must run first.
        password1 = (EditText) slidingMenu.findViewById(R.id.ChangePass_Password1);
        password2 = (EditText) slidingMenu.findViewById(R.id.ChangePass_Password2);
        getPassButton = (Button) slidingMenu.findViewById(R.id.ChangePass_Btn_GetPass);
        passwordOld = (EditText) slidingMenu.findViewById(R.id.ChangePass_PasswordOld);
        changeButton = (Button) slidingMenu.findViewById(R.id.ChangePass_Btn_Change);
		
		callback = new ChangePassCallback(this);
		
		getPassButton.setOnClickListener(new ChangePassSubmitListener(this));
		changeButton.setOnClickListener(new ChangePassConfirmListener(this));
	}
	
	@Override
	public void onDestroy() {
		screenHelper.dismissDialog();
		
		// menuHelper is set in setupScreen; the check covers the case where it was never set.
		if (menuHelper != null) {
			menuHelper.unregister();
		}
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
		// Must match the registration in onResume; Android throws IllegalArgumentException when a
		// receiver that is not registered gets unregistered.
		unregisterReceiver(receiver);
		
		super.onPause();
	}
	
	@Override
	public void onResume() {
		// A new filter is built on each resume for the two actions this screen handles.
		filter = new IntentFilter();
		filter.addAction("quarodex.wallet.activities.get_sms_pass");
		filter.addAction("error_answer_server");
		registerReceiver(receiver, filter);
		
		// Shared menu data is refreshed before super.onResume.
		AppState.preferences.refreshData();
		
		super.onResume();
	}
}
