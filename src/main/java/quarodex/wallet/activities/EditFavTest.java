/*
 * Builds an editable favourite form whose transfer fields come from one payment method of a test
 * good. A payment-source row inflated in onCreate is placed into the form next to the optional
 * receiver row. Once connService is assigned, populateForm chooses the method: first the cached
 * type or the favourite's type, then pickMethod's fallback, which writes its choice back to
 * AppState.cacheMap. When Utility.fillPaymentParams accepts the card id, the cached card name
 * appears in the source row. onResume routes server replies to callback.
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
import android.widget.TextView;

import com.slidingmenu.lib.SlidingMenu;

import java.util.ArrayList;
import java.util.LinkedHashSet;

import quarodex.wallet.ConnectivityMonitor;
import quarodex.wallet.LoadingDialog;
import quarodex.wallet.R;
import quarodex.wallet.TransferFormBuilder;
import quarodex.wallet.core.parcelables.PrclFavour;
import quarodex.wallet.core.parcelables.PrclGoodMetods;
import quarodex.wallet.core.parcelables.PrclTestGood;
import quarodex.wallet.events.ScreenTracker;
import quarodex.wallet.global.AppState;
import quarodex.wallet.global.Utility;
import quarodex.wallet.services.SvConnService;

public class EditFavTest extends Activity {

	private ConnectivityMonitor cleaner;

	private ServiceConnection connection = new EditFavTestConnection(this);

	private Button saveButton;

	private SlidingMenu slidingMenu;

	String favId;

	private LinearLayout contentLayout;

	private LinearLayout sourcesLayout;

	EditText sourceField, nameField;

	LoadingDialog helper;

	int position;

	ScreenTracker callback;

	PrclGoodMetods methods;

	/**
	 * Payment methods of the test good, set by populateForm. pickMethod reads this list, so it
	 * must be set first.
	 */
	private ArrayList methodList;

	boolean loaded;

	LinkedHashSet selectedItems = new LinkedHashSet();

	SvConnService connService;

	private void initSlidingMenu() {
		AppState.preferences.init(this, R.id.EditFav_BtnContent);
		slidingMenu = AppState.preferences.getSlidingMenu();
	}

	/**
	 * Returns a method and records its type under "method_type". Users flagged by
	 * AppState.userInfo try the operator method first, then card; all other users get card
	 * directly. Example: if the list holds only a card method, both paths return card. If no card
	 * method exists, the result is null, yet "method_type" is still set to card.
	 */
	private PrclGoodMetods pickMethod() {
		PrclGoodMetods currMethodInfo = null;

		if (AppState.userInfo.isMegafonUser()) {
			// приоритет у системы телефона
			currMethodInfo = Utility.findMethodByType("megafon", methodList);
			if (currMethodInfo == null) {
				currMethodInfo = Utility.findMethodByType("card", methodList);
				AppState.cacheMap.put("method_type", "card");
			} else {
				AppState.cacheMap.put("method_type", "megafon");
			}
		} else {
			currMethodInfo = Utility.findMethodByType("card", methodList);
			AppState.cacheMap.put("method_type", "card");
		}

		return currMethodInfo;
	}

	final void populateForm() {
		favId = (String) AppState.cacheMap.get("favourite_id");
		String name = (String) AppState.cacheMap.get("favourite_name");

		// This value must parse as a number and be a valid index into favourites whenever the
		// cached method is empty.
		int favPosition = Integer.parseInt(((String) AppState.cacheMap
				.get("favourite_position")));

		nameField.setText(name);
		cleaner = new ConnectivityMonitor(EditFavTest.this);

		TransferFormBuilder formBuilder;
		PrclTestGood currentGood;

		// заполняем список способов оплаты
		currentGood = connService.getTestGoodById(AppState.goodId);
		methodList = currentGood.getMethods();

		AppState.logger.log("EditFav", "favPosition = " + favPosition, 1);

		String currMethod = (String) AppState.cacheMap.get("method_type");
		String cardId = (String) AppState.cacheMap.get("card_id");
		// The cached method type is tried first. If it is null or empty, the method and the card
		// id come from the favourite at favPosition.
		if (currMethod == null || currMethod.length() == 0) {
			currMethod = ((PrclFavour) AppState.favourites.get(favPosition)).getMethod();
			cardId = ((PrclFavour) AppState.favourites.get(favPosition)).getWalletId();
		}

		AppState.logger.log("EditFav", "currMethod = " + currMethod, 1);
		AppState.logger.log("EditFav", "currCardID = " + cardId, 1);

		// Looked up by the chosen type. When no method of that type exists, pickMethod's fallback
		// replaces it, so methods is null only if the fallback also finds nothing.
		methods = Utility.findMethodByType(currMethod, methodList);

		if (methods == null) {
			methods = pickMethod();
		}

		// Unlike the edit screen, the builder works from the chosen method rather than the good.
		formBuilder = new TransferFormBuilder(this, methods);
		ImageView getSourcesButton = ((ImageView) sourcesLayout.findViewById(R.id.SourceContent_GetSources));
		TextView sourceText = (TextView) sourcesLayout.findViewById(R.id.SourceContent_Source);

		// The card name is shown only when fillPaymentParams returns true; otherwise the row keeps
		// the text from its layout.
		if (Utility.fillPaymentParams(cardId, methods)) {
			sourceText.setText((CharSequence) AppState.cacheMap.get("card_name"));
		}

		getSourcesButton.setOnClickListener(new EditFavTestPayMethodClickListener(this));

		if (currentGood.getCatId().equals("311726")) {
			LinearLayout contactLayout = (LinearLayout) LayoutInflater.from(EditFavTest.this)
					.inflate(R.layout.receiver_content, null);
			// sourcesLayout is passed as the second argument here, where the other form screens
			// pass null.
			formBuilder
					.startEditForm(contentLayout, sourcesLayout, contactLayout, AppState.payData, true, true);
			ImageView getContactImage = (ImageView) contactLayout.findViewById(R.id.ReceiverContent_GetSources);
			sourceField = (EditText) contactLayout.findViewById(R.id.ReceiverContent_Source);

			String contactName = (String) AppState.cacheMap.get("contact_name");
			String phoneNum = (String) AppState.cacheMap.get("contact_phone");
			if (contactName != null && contactName.length() > 0) {
				sourceField.setFilters(new InputFilter[] { new InputFilter.LengthFilter(30) });
				sourceField.setText(contactName);
			} else if (phoneNum != null && phoneNum.length() > 0) {
				sourceField.setText(phoneNum);
			} else {
				sourceField.setText("");
			}

			// The watcher is added after prefilling, so those setText calls do not trigger it.
			sourceField.addTextChangedListener(new EditFavTestTextWatcher(this));
			getContactImage.setOnClickListener(new EditFavTestContactClickListener(this));
		} else {
			formBuilder.startEditForm(contentLayout, sourcesLayout, null, AppState.payData, true, false);
		}

		saveButton = formBuilder.addButton(saveButton, getString(R.string.Btn_Save), contentLayout);

		AppState.logger.log("EditFav", "generate: GlobalData.mDataPay.size() = " + AppState.payData.size(),
				1);
		saveButton.setOnClickListener(new EditFavSaveListener(this));
	}

	final void releaseResources() {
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

		// Inflated without a parent in onCreate. populateForm later passes it to startEditForm and
		// reads its views.
		sourcesLayout = (LinearLayout) LayoutInflater.from(EditFavTest.this).inflate(R.layout.source_content,
				null);

		helper = new LoadingDialog();
		helper.createDialog(this);

		callback = new EditFavTestServerListener(this);
	}

	@Override
	public void onDestroy() {
		// cleaner exists only after populateForm has run.
		if (cleaner != null) {
			cleaner.unregister();
		}

		unbindService(connection);
		connService = null;

		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isHandled = false;
		switch (keyCode) {
		// Same Back handling as the edit screen, with releaseResources closing the dialog and
		// finishing the top activity.
		case KeyEvent.KEYCODE_BACK:
			if (AppState.isPremium) {
				AppState.preferences.closeMenu();
				break;
			}
			releaseResources();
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
