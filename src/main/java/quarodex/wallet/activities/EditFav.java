/*
 * Shows an editable form for an existing favourite. onCreate binds SvConnService, prepares the
 * sliding menu and loading dialog, and sets callback. populateForm needs connService assigned; it
 * fills the name field and builds the transfer form from the good and AppState.payData. The
 * favourite's id, name and list position come from AppState.cacheMap. For goods of the category
 * checked below, an editable receiver row with a contact picker is added, and onResume routes
 * server replies back to callback each time the screen returns.
 */
package quarodex.wallet.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.slidingmenu.lib.SlidingMenu;

import java.util.LinkedHashSet;

import quarodex.wallet.ConnectivityMonitor;
import quarodex.wallet.LoadingDialog;
import quarodex.wallet.R;
import quarodex.wallet.TransferFormBuilder;
import quarodex.wallet.core.parcelables.PrclFavour;
import quarodex.wallet.core.parcelables.PrclGood;
import quarodex.wallet.events.ScreenTracker;
import quarodex.wallet.global.AppState;
import quarodex.wallet.services.SvConnService;

public class EditFav extends Activity {

	/**
	 * Created only in populateForm, so it is still null if the activity is destroyed before that
	 * ran; onDestroy checks for this.
	 */
	private ConnectivityMonitor cleaner;

	private ServiceConnection connection = new EditFavServiceConnection(this);

	private Button saveButton;

	private SlidingMenu slidingMenu;

	String favId;

	private LinearLayout contentLayout;

	EditText sourceField, nameField;

	LoadingDialog helper;

	int position;

	ScreenTracker callback;

	LinkedHashSet selectedItems = new LinkedHashSet();

	SvConnService connService;

	private void initSlidingMenu() {
		AppState.preferences.init(this, R.id.EditFav_BtnContent);
		slidingMenu = AppState.preferences.getSlidingMenu();
	}

	/**
	 * Preconditions: connService is set and nameField has been found. getGoodById must return a
	 * good, because getCatId and TransferFormBuilder use it directly.
	 */
	final void populateForm() {
		favId = (String) AppState.cacheMap.get("favourite_id");
		String name = (String) AppState.cacheMap.get("favourite_name");

		// A missing or non-numeric cached position throws NumberFormatException. The value also
		// indexes favourites below, so it must be within its bounds.
		int favPosition = Integer.parseInt(((String) AppState.cacheMap
				.get("favourite_position")));

		nameField.setText(name);
		cleaner = new ConnectivityMonitor(EditFav.this);

		TransferFormBuilder formBuilder;
		PrclGood currentGood;

		currentGood = connService.getGoodById(AppState.goodId);

		AppState.logger.log("EditFav", "favPosition = " + favPosition, 1);

		String currMethod = (String) AppState.cacheMap.get("method_type");
		String cardId = (String) AppState.cacheMap.get("card_id");
		// The cached method type takes precedence. Only when it is null or empty are the method
		// and the card id both taken from the favourite, and that replaces any cached card id.
		// Example: with the cached method empty and favPosition 2, both values come from
		// favourites.get(2).
		if (currMethod == null || currMethod.length() == 0) {
			currMethod = ((PrclFavour) AppState.favourites.get(favPosition)).getMethod();
			cardId = ((PrclFavour) AppState.favourites.get(favPosition)).getWalletId();
		}

		AppState.logger.log("EditFav", "currMethod = " + currMethod, 1);
		AppState.logger.log("EditFav", "currCardID = " + cardId, 1);
		formBuilder = new TransferFormBuilder(this, currentGood);

		if (currentGood.getCatId().equals("311726")) {
			LinearLayout contactLayout = (LinearLayout) LayoutInflater.from(EditFav.this).inflate(
					R.layout.receiver_content, null);
			// The flag before last is true in both startEditForm calls of this class, where the
			// create screen passes false.
			formBuilder.startEditForm(contentLayout, null, contactLayout, AppState.payData, true, true);
			ImageView getContactImage = (ImageView) contactLayout.findViewById(R.id.ReceiverContent_GetSources);
			sourceField = (EditText) contactLayout.findViewById(R.id.ReceiverContent_Source);

			String contactName = (String) AppState.cacheMap.get("contact_name");
			String phoneNum = (String) AppState.cacheMap.get("contact_phone");
			// Same precedence as on the create screen: the cached name, limited to 30 characters,
			// then the phone number, else empty. Here the field stays enabled for edits.
			if (contactName != null && contactName.length() > 0) {
				sourceField.setFilters(new InputFilter[] { new InputFilter.LengthFilter(30) });
				sourceField.setText(contactName);
			} else if (phoneNum != null && phoneNum.length() > 0) {
				sourceField.setText(phoneNum);
			} else {
				sourceField.setText("");
			}

			// The watcher is attached after setText, so the prefilled value does not reach it.
			sourceField.addTextChangedListener(new EditFavTextWatcher(this));
			getContactImage.setOnClickListener(new EditFavContactClickListener(this));
		} else {
			formBuilder.startEditForm(contentLayout, null, null, AppState.payData, true, false);
		}

		// saveButton is null on the first call, and the button that addButton returns is stored.
		// The listener also receives the good this form was built from.
		saveButton = formBuilder.addButton(saveButton, getString(R.string.Btn_Save), contentLayout);

		AppState.logger.log("EditFav", "generate: GlobalData.mDataPay.size() = " + AppState.payData.size(),
				1);
		saveButton.setOnClickListener(new EditFavSaveClickListener(this, currentGood));
	}

	/**
	 * Called from the Back key: it closes the loading dialog, then finishes the top activity.
	 */
	final void releaseHelper() {
		helper.dismissDialog();
		AppState.activityLauncher.finishTopActivity();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.edit_favourites);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		initSlidingMenu();

		bindService(new Intent(this, SvConnService.class), connection, Context.BIND_AUTO_CREATE);
		AppState.activityLauncher.pushActivity(this);
		contentLayout = (LinearLayout) slidingMenu.findViewById(R.id.EditFav_Content);
		nameField = (EditText) slidingMenu.findViewById(R.id.EditFav_NameFav);

		helper = new LoadingDialog();
		helper.createDialog(this);

		callback = new EditFavServerListener(this);
	}

	@Override
	public void onDestroy() {
		if (cleaner != null) {
			cleaner.unregister();
		}

		// Releases the same connection object that was bound in onCreate, then clears the service
		// reference.
		unbindService(connection);
		connService = null;

		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isHandled = false;
		switch (keyCode) {
		// With AppState.isPremium set, only the menu closes, false is returned, and super is
		// skipped. Otherwise releaseHelper runs first, and super.onKeyDown still receives the key.
		case KeyEvent.KEYCODE_BACK:
			if (AppState.isPremium) {
				AppState.preferences.closeMenu();
				break;
			}
			releaseHelper();
			// falls through to the default handling
		default:
			isHandled = super.onKeyDown(keyCode, event);
			break;
		}
		return isHandled;
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		// ContactList, opened for a result, takes the server replies over; on return they come here again.
		AppState.connection.setListener(callback);
		AppState.preferences.refreshData();
		super.onResume();
	}
}
