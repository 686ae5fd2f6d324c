/*
 * Collects a first name, a family name and a second name for the unistream mode, and shows an info
 * dialog once per login. onCreate binds SvConnService, finds the three fields and the continue
 * button through the sliding menu, creates the dialog and connectivity helpers, then attaches
 * UnistreamFormNextClick to the button. validateFields checks that all three fields are filled.
 * onDestroy releases the loading dialog, the connectivity monitor and the binding.
 */
package quarodex.wallet.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.slidingmenu.lib.SlidingMenu;

import quarodex.wallet.ConnectivityMonitor;
import quarodex.wallet.LoadingDialog;
import quarodex.wallet.R;
import quarodex.wallet.global.AppState;
import quarodex.wallet.services.SvConnService;

public class UnistreamForm extends Activity {
	
	private SlidingMenu slidingMenu;
	LoadingDialog menuHelper;
	
	private ServiceConnection serviceConnection = new UnistreamFormServiceConnection(this);
	private BroadcastReceiver receiver = new UnistreamFormReceiver(this);
	
	SvConnService service;
	/**
	 * Created in initHelpers and unregistered in onDestroy.
	 */
	private ConnectivityMonitor loadingDialog;
	
	EditText firstNameEdit;
	EditText familyEdit;
	EditText secondNameEdit;
	
	private Button continueButton;
	
	private void setupSlidingMenu() {
		AppState.preferences.init(this, R.id.Unistream_BtnContent);
		slidingMenu = AppState.preferences.getSlidingMenu();
	}
	
	/**
	 * Returns false the first time it sees userId and marks it by storing yes in private
	 * preferences; later calls return true. A missing key and a stored empty string both count as
	 * not yet shown.
	 */
	private boolean markShownOnce(String userId) {
		SharedPreferences settings = getSharedPreferences("phone_unistream_form", 0);
		String vers = settings.getString(userId, "");
		
		if (vers.equals("")) {
			SharedPreferences.Editor editor = settings.edit();
			editor.putString(userId, "yes");
			// commit writes synchronously, before the method returns false.
			editor.commit();
			return false;
		}
		return true;
	}
	
	private void showInfoDialog() {
		// Shows the dialog at most once per login on this device, because the first call marks
		// that login.
		if (!markShownOnce(AppState.userInfo.getLogin())) {
			new AlertDialog.Builder(this)
				.setTitle(R.string.UnistreamForm_Dialog_TitleInfo)
				.setMessage(R.string.UnistreamForm_Dialog_TitleMessage1)
				.setPositiveButton(R.string.Btn_OK, null)
				.show();
		}
	}
	
	final boolean validateFields() {
		// Only emptiness is checked, so a field holding only spaces counts as filled.
		if (firstNameEdit.getText().toString().length() > 0 && familyEdit.getText().toString().length() > 0 && secondNameEdit.getText().toString().length() > 0) {
			return true;
		} else {
			Toast.makeText(this, R.string.ErrorFillFieldsPay, Toast.LENGTH_SHORT).show();
			return false;
		}
		
	}
	
	/**
	 * Must run before onDestroy can work, because onDestroy dismisses menuHelper and unregisters
	 * the monitor created here.
	 */
	private void initHelpers() {
		menuHelper = new LoadingDialog();
		menuHelper.createDialog(this);
		loadingDialog = new ConnectivityMonitor(this);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.unistream_form);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setupSlidingMenu();
        
        Intent svIntent = new Intent(this, SvConnService.class);
		// Binding completes later through UnistreamFormServiceConnection; onDestroy unbinds it.
		bindService(svIntent, serviceConnection, Context.BIND_AUTO_CREATE);
        
        AppState.activityLauncher.pushActivity(this);
        
        firstNameEdit = (EditText)slidingMenu.findViewById(R.id.Unistream_Name);
        familyEdit = (EditText)slidingMenu.findViewById(R.id.Unistream_Family);
        secondNameEdit = (EditText)slidingMenu.findViewById(R.id.Unistream_SecondName);
        continueButton = (Button)slidingMenu.findViewById(R.id.Unistream_Continue);
        
        initHelpers();
        showInfoDialog();
        
        continueButton.setOnClickListener(new UnistreamFormNextClick(this));
	}
	
	@Override
	public void onDestroy() {
		menuHelper.dismissDialog();
		loadingDialog.unregister();
		unbindService(serviceConnection);
		service = null;
		super.onDestroy();
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onResume() {
		AppState.preferences.refreshData();
		super.onResume();
	}
	
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
            	// With isPremium, back only closes the menu and returns false, so the default
            	// handling in super.onKeyDown is skipped.
            	if (AppState.isPremium) {
        			AppState.preferences.closeMenu();
        			return false;
        		} else {
        			AppState.activityLauncher.finishTopActivity();
        		}
        }
        return super.onKeyDown(keyCode, event);
    }
}
