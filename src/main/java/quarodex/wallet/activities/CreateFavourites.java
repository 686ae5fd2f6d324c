/*
 * Shows a transfer form with a Save button, built on top of a sliding-menu layout. onCreate sets
 * up the menu, binds SvConnService, looks up contentLayout and nameField, and creates the loading
 * dialog. buildForm later fills contentLayout from state shared through AppState, and it needs
 * connService to be assigned first. On a first run the form comes from one payment method of a
 * test good; otherwise it comes from a regular good. For goods whose category id matches the
 * literal checked below, a read-only receiver row is added, showing the cached contact name or
 * phone.
 */
package quarodex.wallet.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.slidingmenu.lib.SlidingMenu;

import java.util.LinkedHashSet;

import quarodex.wallet.LoadingDialog;
import quarodex.wallet.R;
import quarodex.wallet.TransferFormBuilder;
import quarodex.wallet.core.parcelables.PrclGood;
import quarodex.wallet.core.parcelables.PrclGoodMetods;
import quarodex.wallet.core.parcelables.PrclTestGood;
import quarodex.wallet.events.ScreenTracker;
import quarodex.wallet.global.AppState;
import quarodex.wallet.global.Utility;
import quarodex.wallet.services.SvConnService;

public class CreateFavourites extends Activity {

	/**
	 * Created with the activity. The same instance is passed to bindService in onCreate and to
	 * unbindService in onDestroy, because the binding must be released through the object that
	 * made it.
	 */
	private ServiceConnection connection = new CreateFavServiceConnection(this);

	private PrclTestGood testGood;

	private PrclGood currentGood;

	private Button saveButton;

	private SlidingMenu slidingMenu;

	private LinearLayout contentLayout;

	EditText nameField;

	LoadingDialog screenHelper;

	private TransferFormBuilder formBuilder;

	ScreenTracker serviceCallback;

	PrclGoodMetods methods;

	/**
	 * Insertion-ordered set that holds no duplicates. Like the other unmarked fields, it is
	 * package-private, so classes in this package can reach it.
	 */
	LinkedHashSet selectedItems = new LinkedHashSet();

	/**
	 * Stays null from construction until it is assigned from outside this class. buildForm
	 * dereferences it, and onDestroy clears it after unbinding.
	 */
	SvConnService connService;

	/**
	 * AppState.preferences builds the sliding menu for this activity, keyed by the button id.
	 * onCreate finds its views through the returned menu, so this must run before those lookups.
	 */
	private void initSlidingMenu() {
		AppState.preferences.init(this, R.id.NewFav_BtnContent);
		slidingMenu = AppState.preferences.getSlidingMenu();
	}

	/**
	 * Precondition: connService is set and contentLayout has been found. The first-run branch
	 * loads a test good and picks one of its methods by the cached "method_type". The other branch
	 * loads a regular good and returns early, with no Save button, when none exists for
	 * AppState.goodId.
	 */
	final void buildForm() {
		if (AppState.isFirstRun) {
			testGood = connService.getTestGoodById(AppState.goodId);

			methods = Utility.findMethodByType((String) AppState.cacheMap.get("method_type"), testGood.getMethods());
			formBuilder = new TransferFormBuilder(this, methods);

			// Only goods of this category get a receiver row, passed to startEditForm with the
			// last flag true. Any other category gets a form without that row.
			if (testGood.getCatId().equals("311726")) {
				LinearLayout contactLayout;
				// Side margins are 20 dp when AppState.hasError is set and 10 dp otherwise.
				int sourceTextSize = AppState.hasError ? 20 : 10;

				contactLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.receiver_content, null);

				ImageView getContactImage = (ImageView) contactLayout.findViewById(R.id.ReceiverContent_GetSources);
				getContactImage.setVisibility(View.GONE);

				EditText source = (EditText) contactLayout.findViewById(R.id.ReceiverContent_Source);

				// applyDimension turns dp into pixels by screen density. At density 2.0, the 10 dp
				// margin becomes 20 px, the 20 dp margin 40 px, and the 2 dp top margin 4 px. The
				// height is Utility.getSizeHeader() in dp.
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT, (int) TypedValue.applyDimension(
								TypedValue.COMPLEX_UNIT_DIP, Utility.getSizeHeader(), getResources()
										.getDisplayMetrics()));
				layoutParams.leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
						sourceTextSize, getResources().getDisplayMetrics());
				layoutParams.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
						sourceTextSize, getResources().getDisplayMetrics());
				layoutParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2,
						getResources().getDisplayMetrics());
				source.setLayoutParams(layoutParams);
				source.setTextColor(getResources().getColor(R.color.custom_gray));
				// Disabled, so the receiver text is shown but cannot be typed into on this screen.
				source.setEnabled(false);

				// The background follows the same hasError flag that widened the margins above.
				if (AppState.hasError) {
					source.setBackgroundResource(R.drawable.ic_edittext_x);
				} else {
					source.setBackgroundResource(R.drawable.ic_edittext);
				}

				formBuilder.startEditForm(contentLayout, null, contactLayout, AppState.payData, false, true);

				String contactName = (String) AppState.cacheMap.get("contact_name");
				String phoneNum = (String) AppState.cacheMap.get("contact_phone");

				// A cached name takes precedence over the phone number. The 30-character filter
				// also applies to setText, so a 40-character name shows only its first 30. A phone
				// number is set with no filter, and with neither value cached the field is
				// cleared.
				if (contactName != null && contactName.length() > 0) {
					source.setFilters(new InputFilter[] { new InputFilter.LengthFilter(30) });
					source.setText(contactName);
				} else if (phoneNum != null && phoneNum.length() > 0) {
					source.setText(phoneNum);
				} else {
					source.setText("");
				}

			} else {
				formBuilder.startEditForm(contentLayout, null, null, AppState.payData, false, false);
			}

		} else {
			// getGoodById may return null. The early return then leaves the form without fields
			// and leaves saveButton unset.
			currentGood = connService.getGoodById(AppState.goodId);
			if (currentGood == null) {
				AppState.logger.log("CreateFavourites",
						"Хьюстон, у нас большая проблема, товара нет(((", 1);
				return;
			}

			formBuilder = new TransferFormBuilder(this, currentGood);
			// Builds the same receiver row as the first-run branch, keyed on the regular good's
			// category.
			if (currentGood.getCatId().equals("311726")) {
				LinearLayout contactLayout;
				int sourceTextSize = AppState.hasError ? 20 : 10;

				contactLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.receiver_content, null);

				ImageView getContactImage = (ImageView) contactLayout.findViewById(R.id.ReceiverContent_GetSources);
				getContactImage.setVisibility(View.GONE);
				EditText source = (EditText) contactLayout.findViewById(R.id.ReceiverContent_Source);
				source.setEnabled(false);

				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT, (int) TypedValue.applyDimension(
								TypedValue.COMPLEX_UNIT_DIP, Utility.getSizeHeader(), getResources()
										.getDisplayMetrics()));
				layoutParams.leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
						sourceTextSize, getResources().getDisplayMetrics());
				layoutParams.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
						sourceTextSize, getResources().getDisplayMetrics());
				layoutParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2,
						getResources().getDisplayMetrics());
				source.setLayoutParams(layoutParams);
				source.setTextColor(getResources().getColor(R.color.custom_gray));

				if (AppState.hasError) {
					source.setBackgroundResource(R.drawable.ic_edittext_x);
				} else {
					source.setBackgroundResource(R.drawable.ic_edittext);
				}

				formBuilder.startEditForm(contentLayout, null, contactLayout, AppState.payData, false, true);

				String contactName = (String) AppState.cacheMap.get("contact_name");
				String phoneNum = (String) AppState.cacheMap.get("contact_phone");

				if (contactName != null && contactName.length() > 0) {
					source.setFilters(new InputFilter[] { new InputFilter.LengthFilter(30) });
					source.setText(contactName);
				} else if (phoneNum != null && phoneNum.length() > 0) {
					source.setText(phoneNum);
				} else {
					source.setText("");
				}

			} else {
				formBuilder.startEditForm(contentLayout, null, null, AppState.payData, false, false);
			}
		}

		// Reached only when a good was found. addButton receives the current saveButton, which is
		// null on the first build, and the button it returns replaces it.
		saveButton = formBuilder.addButton(saveButton, getString(R.string.Btn_Save), contentLayout);
		saveButton.setOnClickListener(new CreateFavSaveListener(this));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// requestWindowFeature must come before setContentView, or Android throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.createfavourites);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		initSlidingMenu();

		// bindService returns before the service connects, so connService is still null when
		// onCreate ends.
		bindService(new Intent(this, SvConnService.class), connection, Context.BIND_AUTO_CREATE);
		AppState.activityLauncher.pushActivity(this);
		// Views are looked up through the sliding menu that initSlidingMenu just built.
		contentLayout = (LinearLayout) slidingMenu.findViewById(R.id.NewFav_Content);
		nameField = (EditText) slidingMenu.findViewById(R.id.NewFav_NameFav);

		// Created here and dismissed in onDestroy.
		screenHelper = new LoadingDialog();
		screenHelper.createDialog(this);

		serviceCallback = new FavouritesEventListener(this);
	}

	@Override
	public void onDestroy() {
		// The dialog is dismissed before unbinding and before super.onDestroy, while the activity
		// window still exists.
		screenHelper.dismissDialog();

		unbindService(connection);
		connService = null;

		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isHandled = false;
		// On Back with AppState.isPremium set, only the menu closes and false is returned without
		// calling super, so the activity stays. Otherwise the top activity is finished and
		// super.onKeyDown also handles the key. Any other key goes straight to super.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (AppState.isPremium) {
				AppState.preferences.closeMenu();
				break;
			}
			AppState.activityLauncher.finishTopActivity();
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
		// Runs on every return to this screen, before super.onResume.
		AppState.preferences.refreshData();
		super.onResume();
	}
}
