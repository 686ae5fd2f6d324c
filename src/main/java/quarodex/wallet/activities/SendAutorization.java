/*
 * Runs the login screen: a phone field, a password field, a remember-me checkbox and buttons to
 * enter, request a password or clear data. onCreate finds the views, logs the screen to analytics,
 * binds SvConnService, stores the client version and attaches input filters and listeners.
 * initData then fills the fields from the user loaded by SettingsStore. Two SharedPreferences
 * files keep a per-login "yes" mark. navigateNext uses the confirmation mark to choose between the
 * Common screen and AutorizConfirm. An SMS broadcast receiver is active only between onResume and
 * onPause, and lifting a finger outside the input views hides the keyboard.
 */
package quarodex.wallet.activities;

import android.accounts.AccountAuthenticatorActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ScrollView;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;

import quarodex.wallet.AnalyticsTracker;
import quarodex.wallet.LoadingDialog;
import quarodex.wallet.R;
import quarodex.wallet.SettingsStore;
import quarodex.wallet.events.EventTracker;
import quarodex.wallet.global.AppState;
import quarodex.wallet.global.Utility;
import quarodex.wallet.services.SvConnService;

public class SendAutorization extends AccountAuthenticatorActivity {
	boolean firstRun = true;
	
	SvConnService boundService;
			
	private ServiceConnection serviceConnection = new SendAutorizationServiceConnection(this);
	
	private IntentFilter filter;
 	private BroadcastReceiver smsReceiver = new SmsPassReceiver(this);
	
	byte state = 0;
	ScrollView scrollView;
	
	EditText passwordField;
	EditText phoneField;
	Button enterButton;
	CheckBox rememberBox;
	
	View authRoot;
	private View[] authViews;
	
	LoadingDialog loader;
	
	private Button getPassButton;
	private Button demoButton;
	
	/**
	 * Reads the first character, so an empty string throws StringIndexOutOfBoundsException;
	 * callers must pass at least one digit.
	 */
	final boolean startsWithNine(String digitString) {
		return digitString.charAt(0) == '9';
	}
	
	/**
	 * Works as read-and-mark: the first call for a login finds no entry, writes "yes" and returns
	 * false, and every later call returns true. For example, a new login gives false, then true on
	 * the next start.
	 */
	private boolean isRegPhoneShown(String login) {
		boolean shown = false;
		SharedPreferences authShown = getSharedPreferences("autoriz_regPhone", Context.MODE_PRIVATE);
		if (!authShown.getString(login, "").equals("")) {
			shown = true;
		} else {
			SharedPreferences.Editor editor = authShown.edit();
			editor.putString(login, "yes");
			editor.commit();
		}
		
		return shown;
	}

	/**
	 * Same store pattern as isRegPhoneShown, but the mark is written only when set is true. A
	 * plain check with set false does not use up the first-time state.
	 */
	private boolean isAuthShown(String login, boolean set) {
		boolean shown = false;
		SharedPreferences authShown = getSharedPreferences("autoriz_confirm", Context.MODE_PRIVATE);
		if (!authShown.getString(login, "").equals("")) {
			shown = true;
		} else if (set) {
			SharedPreferences.Editor editor = authShown.edit();
			editor.putString(login, "yes");
			editor.commit();
		}
		return shown;
	}
	
	final boolean needsAuth() {
		// Stays true until navigateNext has marked the current login as confirmed.
		return !isAuthShown(AppState.userInfo.getLogin(), false);
	}
	
	final String withCountryCode(final String login) {
		// Checks only the length. A 10-character login such as "9001234567" becomes "79001234567",
		// while a login of 11 or more characters is returned unchanged.
		return (login.length() < 11) ? ("7" + login) : login;
	}
	
	final void navigateNext() {
		AppState.logger.log("SendAutorization", "\u041f\u0435\u0440\u0435\u0434 \u043f\u0435\u0440\u0435\u0445\u043e\u0434\u043e\u043c \u043d\u0430 \u043e\u0441\u043d\u043e\u0432\u043d\u043e\u0435 \u043e\u043a\u043d\u043e: GlobalData.isWithOutAutoriz = " + AppState.isWithoutAuth, 1);
		// The left operand is always evaluated first, so the login is marked even for VIP users.
		// On the first pass for a non-VIP login this returns false and leads to AutorizConfirm;
		// later passes go straight to Common.
		if (isAuthShown(AppState.userInfo.getLogin(), true) || AppState.isVip) {
			if (!AppState.isVip) {
				// The session reset is queued on the current thread's looper rather than run
				// inline, so it executes after this method returns.
				new Handler().post(new ResetSessionTask(SendAutorization.this));
				Common.needsCardSetup = false;
				
				Intent intent = new Intent();
				intent.setClass(SendAutorization.this, Common.class);
		        // CLEAR_TOP plus NEW_TASK: if Common is already in the task, the activities above
		        // it are closed instead of stacking a second copy.
		        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		        
				startActivity(intent);
				finish();
			} else {
				AppState.activityLauncher.finishAllActivities();
			}
		} else {
			// The tracked activities are cleared before the confirmation screen starts, so Back
			// from it does not return to earlier screens.
			AppState.activityLauncher.finishAllActivities();
			AppState.activityLauncher.finishCurrentActivity();
			
			Intent intent = new Intent();
            intent.setClass(this, AutorizConfirm.class);
            
            startActivity(intent);                    
            finish();
		}
	}
	
	private void initData() {
		if (!AppState.isChecked)
			settingsStore.loadUser();
		else
			settingsStore.loadUser();
		
		// reqEarly is true only when this login was seen before on this device, because
		// isRegPhoneShown marks it on the first read.
		AppState.userInfo.setReqEarly(isRegPhoneShown(AppState.userInfo.getLogin()));
		AppState.logger.log("SendAutorization", "GlobalData.mUserInfo.isReqEarly() = " + AppState.userInfo.isReqEarly(), 1);
		
		rememberBox.setChecked(AppState.userInfo.isSaveMe());
		if (AppState.userInfo.isSaveMe()) {
			// substring(1) drops the first stored character, so "79001234567" is shown as
			// "9001234567", which fits the 10-digit limit of phoneField.
			if (AppState.userInfo.getLogin().length() > 0)
				phoneField.setText(AppState.userInfo.getLogin().substring(1));
			else if (AppState.userInfo.getLogin().length() > 0)
				phoneField.setText(AppState.userInfo.getLogin());
			else
				phoneField.setText("");
			
			// Order matters here. When isChecked is set, the field is blanked. Otherwise a stored
			// plain password is shown, moved into the encrypted slot through toggleXor and then
			// cleared, so the next load takes the encrypted branch and decodes it with xorString.
			if (AppState.isChecked) {
				passwordField.setText("");
			} else if (AppState.userInfo.getPassword().length() > 0) {
				passwordField.setText(AppState.userInfo.getPassword());
				AppState.userInfo.setEncryptedPassword(Utility.toggleXor(AppState.userInfo.getPassword()));
				AppState.userInfo.setPassword("");
			} else if (AppState.userInfo.getEncryptedPassword().length() > 0) {
				passwordField.setText(Utility.xorString(AppState.userInfo.getEncryptedPassword()));
			}
		} else {
			// Without remember-me, the password field is always emptied, and the phone field is
			// filled from the login unless isChecked is set.
			if (AppState.isChecked)
				phoneField.setText("");
			else if (AppState.userInfo.getLogin().length() > 0)
				phoneField.setText(AppState.userInfo.getLogin().substring(1));
			else if (AppState.userInfo.getLogin().length() > 0)
				phoneField.setText(AppState.userInfo.getLogin());
			else
				phoneField.setText("");
			
			passwordField.setText("");
		}
		
		AppState.logger.log("SendAutorization", "initData:  GlobalData.mUserInfo.getIndexRegion() = " + AppState.userInfo.getRegion(), 1);
		AppState.logger.log("SendAutorization", "initData:  GlobalData.mUserInfo.getPass() = ***", 1);
		AppState.logger.log("SendAutorization", "initData:  GlobalData.mUserInfo.getPassEncr() = ***", 1);
	}
	
	public void hideKeyboard() {
		((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
	}
	
	/**
	 * Compares the point with the view's rectangle in window coordinates, edges included. A view
	 * at (10,20) measuring 100×40 contains x 10..110 and y 20..60.
	 */
	public boolean isPointInside(float x, float y, View v) {
		int[] l = new int[2];
		v.getLocationInWindow(l);
		return (x >= l[0]) && (x <= l[0] + v.getMeasuredWidth()) && (y >= l[1]) && (y <= l[1] + v.getMeasuredHeight());
	}
	
	public View[] getAuthViews() {
		return authViews;
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean handled = false;
		// handled only decides whether the keyboard is hidden. The event is always passed to
		// super, so the touched views still receive it.
		switch (ev.getAction()) {
			case MotionEvent.ACTION_UP:
				View[] views = getAuthViews();
				if (views != null && views.length > 0) {
					int len = views.length;
					for (int i = 0; i < len; i++) {
						View view = views[i];
						if (isPointInside(ev.getX(), ev.getY(), view)) {
							handled = true;
							break;
						}
					}
					if (!handled) {
						hideKeyboard();
					}
				}
				break;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.autorization);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        
        this.scrollView = (ScrollView) this.findViewById(R.id.Auth_ScrollContent);
        this.passwordField = (EditText)findViewById(R.id.Auth_editPassword);
		this.phoneField = (EditText)findViewById(R.id.Auth_editNumber);
		this.enterButton = (Button)findViewById(R.id.Auth_BtnEnter);
		this.demoButton = (Button)findViewById(R.id.Auth_BtnDemo);
		this.getPassButton = (Button)findViewById(R.id.Auth_BtnGetPass);
		this.rememberBox = (CheckBox)findViewById(R.id.Auth_ChBRemember);
		
		this.authRoot = findViewById(R.id.Auth);
		
		AnalyticsTracker.sendScreen("AuthScreen");
		FlurryAgent.logEvent("AuthScreen");
		
		// These five views are the area where a tap does not hide the keyboard; the demo button is
		// not among them.
		this.authViews = new View []{
			this.passwordField,
			this.phoneField,
			this.enterButton,
			this.getPassButton,
			this.rememberBox
		};
		
		// The shared settings object is created once if it is absent, before getInstance is
		// called, which replaces the value from the field initializer.
		if (AppState.settings == null)
			AppState.settings = new SettingsStore(this);
		this.settingsStore = SettingsStore.getInstance();
		
		this.loader = new LoadingDialog();
		this.loader.createDialog(this);
		
		
		
		final Intent intent = new Intent(this, SvConnService.class);    
        bindService(intent, this.serviceConnection , Context.BIND_AUTO_CREATE);
		// Only in VIP mode is this screen pushed onto the activity launcher's list.
		if (AppState.isVip)
			AppState.activityLauncher.pushActivity(SendAutorization.this);
        
        try {
			// Produces a string such as "android_2.1" from this package's own versionName. A
			// lookup failure is only printed and leaves the previous client version.
			AppState.userInfo.setClientVersion("android_" + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

        
		// Проверка на автоматический вход в систему
		if (this.rememberBox.isChecked()) {
			AppState.userInfo.setSaveMe(true);
		}
		
		this.authRoot.getViewTreeObserver().addOnGlobalLayoutListener(new KeyboardLayoutListener(this));
		
		this.authListener = new AuthResultListener(this);
				
		// установваем маску для номера телефона
		this.phoneFilter = new DigitsOnlyInputFilter(this);
		// The digit filter runs first, then a cap of ten characters, so the field holds at most
		// the ten digits that follow the country digit.
		phoneField.setFilters(new InputFilter[]{phoneFilter, new InputFilter.LengthFilter(10)});
		phoneField.addTextChangedListener(new PhoneNumberTextWatcher(this));
		phoneField.setOnClickListener(new HintClearClickListener(this));
		phoneField.setOnFocusChangeListener(new HintFocusChangeListener(this));
		
		// initData runs after the filters are attached, so prefilled text passes through them. The
		// remember-me listener is attached afterwards, so setChecked inside initData does not fire
		// it.
		this.initData();
		
		this.rememberBox.setOnCheckedChangeListener(new SaveMeCheckedListener(this));
		this.getPassButton.setOnClickListener(new LoginClickListener(this));
		this.demoButton.setOnClickListener(new ClearDataClickListener(this));
		this.enterButton.setOnClickListener(new AuthorizeClickListener(this));
	}

	@Override
	public void onDestroy()
	{
		// Clears the flag so the next creation of this screen loads the stored password normally.
		AppState.isChecked = false;
		
		unbindService(this.serviceConnection);
        this.boundService = null;
		
		this.loader.dismissDialog();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Ends the analytics session before the default Back handling closes the screen.
			FlurryAgent.onEndSession(this);
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onPause()
	{
		// Pairs with the registration in onResume; the receiver must be registered here or
		// unregisterReceiver throws IllegalArgumentException.
		unregisterReceiver(this.smsReceiver);
		super.onPause();
	}
	
	@Override
	public void onResume()
	{
		this.filter = new IntentFilter();
		// The receiver listens only for this action while the screen is in the foreground.
		this.filter.addAction("quarodex.wallet.activities.get_sms_pass");
		registerReceiver(this.smsReceiver, filter);
		
		super.onResume();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	
	EventTracker authListener;
	SettingsStore settingsStore = SettingsStore.getInstance();
	HashMap params = new HashMap();
	private InputFilter phoneFilter;
	long lastTick = 0;

	
}
