/*
 * Shows a request screen with a description field and a request button, placed inside the app's
 * shared sliding menu. onCreate sets up the window, the menu, a loading dialog and a message
 * handler, then binds SvConnService and registers the screen with the activity launcher. It then
 * finds the views through the sliding menu and fills the description from the cached "tsp_name"
 * entry. The button click, the service link and the clear task are handled by helper classes that
 * receive this activity. The service is unbound and boundService is cleared in onDestroy.
 */
package quarodex.wallet.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.slidingmenu.lib.SlidingMenu;

import quarodex.wallet.LoadingDialog;
import quarodex.wallet.R;
import quarodex.wallet.events.ScreenTracker;
import quarodex.wallet.global.AppState;
import quarodex.wallet.services.SvConnService;

public class ReqestNewTSP extends Activity {
	LoadingDialog loader;
	private SlidingMenu slidingMenu;
	
	ScreenTracker callback;
	
	EditText description;
	private Button requestButton;
	
	Handler handler;
	Runnable clearTask;
	
	SvConnService boundService;
	private ServiceConnection serviceConnection = new ReqestNewTSPServiceConnection(this);   
	
	private void initViews(){
		// Правое меню
		AppState.preferences.init(this, R.id.NewTSP_BtnContent);
		// The menu must be fetched after init, because every view on this screen is looked up
		// through it.
		slidingMenu = AppState.preferences.getSlidingMenu();
			
		loader = new LoadingDialog();
		loader.createDialog(this);
		
		// Сообщения
		handler = new Handler();
		// The handler and the clear task are created here but only stored; other code given this
		// activity decides when the task is posted.
		clearTask = new ClearTSPTask(this);
	}
	
	private void fillDescription(){
		// The cast assumes the value cached under "tsp_name" is text; any other type throws
		// ClassCastException.
		description.setText((CharSequence) AppState.cacheMap.get("tsp_name"));
	}
		
	@Override
	public void onCreate (Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.request_new_tsp);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			
		initViews();
			
		Intent intent = new Intent(this, SvConnService.class);    
	    bindService(intent, serviceConnection , Context.BIND_AUTO_CREATE);
		
		AppState.activityLauncher.pushActivity(this);
		
		// Заполнение интерфейса
		description = (EditText) slidingMenu.findViewById(R.id.NewTSP_Description);
		requestButton = (Button) slidingMenu.findViewById(R.id.NewTSP_Btn_Request);
		
		fillDescription();
			
		callback = new ReqestNewTSPCallback(this);
			
		// Обработчики нажатий
		requestButton.setOnClickListener(new SendTicketClickListener(this));
	}
	
	@Override
	public void onDestroy(){
		unbindService(serviceConnection);
	    boundService = null;
		
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled;
		switch (keyCode) {
        	case KeyEvent.KEYCODE_BACK:
        		// In premium mode, Back only closes the menu and reports the key as unhandled.
        		// Otherwise every tracked activity is finished and the default Back handling still
        		// runs through the fall-through.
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
	public void onResume(){
		AppState.preferences.refreshData();
		
		super.onResume();
	}

}
