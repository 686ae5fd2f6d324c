/*
 * Shows a list of two fixed entries inside the shared sliding menu and keeps SvConnService bound
 * while the screen is alive. onCreate must call setupSlidingMenu first, because the ListView is
 * looked up inside the menu that AppState.preferences builds. The adapter is filled by
 * loadMenuItems, and row clicks go to HistoryChooseItemClickListener. The Back key either hides
 * the menu, when AppState.isPremium is set, or starts Common and finishes this screen.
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
import android.widget.ListView;

import com.slidingmenu.lib.SlidingMenu;

import quarodex.wallet.R;
import quarodex.wallet.adapter.PayChooseAdapter;
import quarodex.wallet.global.AppState;
import quarodex.wallet.services.SvConnService;

public class HistoryChoose extends Activity {

	private ListView listView;
	private PayChooseAdapter adapter;
	private SlidingMenu slidingMenu;
	SvConnService service;
	
	/**
	 * Created once per instance so that bindService in onCreate and unbindService in onDestroy get
	 * the same object, which Android requires for unbinding.
	 */
	private ServiceConnection connection = new HistoryChooseServiceConnection(this);

	private void setupSlidingMenu() {
		AppState.preferences.init(this, R.id.MyPayChoose_BtnContent);
		slidingMenu = AppState.preferences.getSlidingMenu();
	}

	private void loadMenuItems() {
		
		// The order of these addItem calls is the order of the rows, and both rows use the same
		// icon.
		adapter.addItem(getString(R.string.MyPayChoose_Item1),
				R.drawable.ic_addpay_item);
		adapter.addItem(getString(R.string.MyPayChoose_Item2),
				R.drawable.ic_addpay_item);
		if (!AppState.isLoadCatalog) {
		}
		if (!AppState.isRefreshing) {
		}
		if (!AppState.isPaused) {
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.history_choose);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		setupSlidingMenu();

		bindService(new Intent(this, SvConnService.class), connection,
				Context.BIND_AUTO_CREATE);

		AppState.activityLauncher.pushActivity(this);

		// This lookup is only valid after setupSlidingMenu has stored the menu, so it has to stay
		// below that call.
		listView = (ListView) slidingMenu.findViewById(R.id.MyPayChoose_List);
		adapter = new PayChooseAdapter(this);
		listView.setAdapter(adapter);
		loadMenuItems();

		listView.setOnItemClickListener(new HistoryChooseItemClickListener(this));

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
			// Returning false without calling super skips the default Back handling, so the screen
			// stays open and only the menu closes.
			if (AppState.isPremium) {
				AppState.preferences.hideMenu();
				return false;
			} else {
				Intent intent = new Intent();
				intent.setClass(HistoryChoose.this, Common.class);
				startActivity(intent);
				finish();
				// After finish, the break still reaches super.onKeyDown with the Back event.
				break;
			}
		}
		return super.onKeyDown(a_KeyCode, a_Event);
	}

	@Override
	public void onResume() {
		// Menu data is refreshed on every return to the screen, before super.onResume runs.
		AppState.preferences.refreshData();
		super.onResume();
	}
}
