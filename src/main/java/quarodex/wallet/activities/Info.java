/*
 * Shows the app version and a tappable phone row inside the shared sliding menu, and keeps
 * SvConnService bound for the screen's lifetime. onCreate must find the three TextViews before
 * calling showVersion, which writes the version text and may hide both phone rows. Taps on the
 * phone row go to InfoTelClickListener. Back hides the menu when AppState.isPremium is set, and
 * otherwise finishes the top activity through AppState.activityLauncher.
 */
package quarodex.wallet.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.slidingmenu.lib.SlidingMenu;

import quarodex.wallet.AnalyticsTracker;
import quarodex.wallet.R;
import quarodex.wallet.global.AppState;
import quarodex.wallet.services.SvConnService;

/**
 * Settings info screen. It shows the app version and a phone row that is hidden when userInfo
 * is disabled.
 */
public class Info extends Activity {

	private TextView versionView;
	TextView telView;
	private TextView telDescrView;
	private SlidingMenu slidingMenu;

	// СОЕДИНЕНИЕ С СЕРОМ
	SvConnService service;
	
	/**
	 * Created once per instance so that the same object reaches both bindService and
	 * unbindService.
	 */
	private ServiceConnection connection = new InfoServiceConnection(this);

	private void setupScreen() {
		AnalyticsTracker.sendScreen("SettingInfoScreen");
		FlurryAgent.logEvent("SettingInfoScreen");
		AppState.preferences.init(this, R.id.Info_BtnContent);
		slidingMenu = AppState.preferences.getSlidingMenu();
	}

	private void showVersion() {
		// Kept as the fallback when the package lookup fails. In that case the version line is
		// formatted with "0".
		String version = "0";
		try {
			PackageInfo pinfo = getPackageManager().getPackageInfo(
					getPackageName(), 0);
			// versionName comes from the installed package. The 0 flags request no extra package
			// data.
			version = pinfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// The version is passed as the format argument of the Info_Version string resource.
		versionView.setText(getString(R.string.Info_Version, version));


		// The phone number and its description are hidden together, so neither is shown without
		// the other. They are never made visible again here.
		if(!AppState.userInfo.isMegafonUser()){
			telView.setVisibility(View.GONE);
			telDescrView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.info);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		setupScreen();

		bindService(new Intent(this, SvConnService.class), connection,
				Context.BIND_AUTO_CREATE);
		AppState.activityLauncher.pushActivity(this);

		versionView = (TextView) slidingMenu.findViewById(R.id.Info_Version);
		telView = (TextView) slidingMenu.findViewById(R.id.Info_Tel);
		telDescrView = (TextView) slidingMenu.findViewById(R.id.Info_Tel_Descr);
		 
		// This must follow the lookups above, since it writes to versionView and may hide telView
		// and telDescrView.
		showVersion();


		telView.setOnClickListener(new InfoTelClickListener(this));
	}

	@Override
	public void onDestroy() {
		unbindService(connection);
		service = null;

		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(final int a_KeyCode, final KeyEvent a_Event) {
		switch (a_KeyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Returning false without calling super keeps the screen open and only closes the
			// menu.
			if (AppState.isPremium) {
				AppState.preferences.hideMenu();
				return false;
			} else {
				AppState.activityLauncher.finishTopActivity();
				break;
			}
		}
		return super.onKeyDown(a_KeyCode, a_Event);
	}

	@Override
	public void onPause() {

		super.onPause();
	}

	@Override
	public void onResume() {
		// Menu data is refreshed on every return to the screen, before super.onResume runs.
		AppState.preferences.refreshData();
		super.onResume();
	}
}
