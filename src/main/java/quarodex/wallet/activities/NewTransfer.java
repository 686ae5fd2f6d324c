/*
 * Runs the screen where a user enters a money transfer: the receiver, the source account or card,
 * the amount and a comment, which are then checked and passed to ConfirmPay. The field values
 * travel through the shared AppState.cacheMap under keys such as "contact_name", "contact_phone",
 * "card_name", "is_card", "summa" and "comment". saveInput and confirmTransfer write to it, and
 * fillFromData reads it back when the screen resumes. Limits and commission come from
 * AppState.transferTerms, and the "is_card" entry picks between the card set and the non-card set.
 * Every view is looked up through the sliding menu that setupScreen builds, so setupScreen must
 * run before those lookups in onCreate.
 */
package quarodex.wallet.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.text.InputFilter;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.slidingmenu.lib.SlidingMenu;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import quarodex.wallet.AnalyticsTracker;
import quarodex.wallet.ConnectivityMonitor;
import quarodex.wallet.ItemData;
import quarodex.wallet.LoadingDialog;
import quarodex.wallet.R;
import quarodex.wallet.SettingsStore;
import quarodex.wallet.UpdateCallback;
import quarodex.wallet.core.parcelables.PrclTransferTerms;
import quarodex.wallet.global.AppState;
import quarodex.wallet.global.Utility;
import quarodex.wallet.events.ScreenTracker;
import quarodex.wallet.services.SvConnService;

public class NewTransfer extends Activity implements UpdateCallback {
	
	/**
	 * Bound in onCreate through slidingMenu.findViewById; they are null until then.
	 */
	TextView sourceText, withCommissionText;
	EditText payEdit, commentEdit, receiverEdit;
	String pendingText = "";
	/**
	 * Holds the data URI of an ACTION_VIEW launch; it is set only in onCreate.
	 */
	Uri dataUri;
	/**
	 * Created in setupScreen, shown while transfer terms load in onUpdate and onResume, and
	 * dismissed in onDestroy.
	 */
	LoadingDialog authManager;
	int pendingCount = 0;
	/**
	 * Built in onCreate with this activity as its argument.
	 */
	ScreenTracker dataListener;
	/**
	 * Set to null in onDestroy right after unbindService.
	 */
	SvConnService service;
	private SlidingMenu slidingMenu;
	/**
	 * Time from SystemClock.elapsedRealtime at the last ACTION_DOWN; dispatchTouchEvent uses it to
	 * treat presses of 150 ms or less as taps.
	 */
	private long lastTouchTime;
	private LinearLayout balanceCardLayout, balanceNoLayout, balanceContentLayout;
	private Button sendButton;
	private ImageView getContactsButton, getSourcesButton, getPayLimitButton;
	private TextView balanceText, cardText;
	private IntentFilter receiverFilter;
	private ConnectivityMonitor sessionManager;
	/**
	 * True once loadContact stored a number or onActivityResult got code 1; while it is true,
	 * confirmTransfer and isPhoneValid skip parsing the receiver field.
	 */
	private boolean hasContactPhone = false;
	/**
	 * isViewAction is true only for an ACTION_VIEW launch; onResume then skips fillFromData, and
	 * Back opens Common with the stack cleared.
	 */
	boolean autoFillEnabled = true, isViewAction = false;
	private Handler handler = new Handler();
	/**
	 * checkAmount posts this on handler 30000 ms after it shows the maximum-amount toast.
	 */
	private Runnable resetLimitTask = new ResetBlockFlagRunnable(this);
	/**
	 * checkAmount sets this when it shows the maximum-amount toast, so further over-limit input
	 * stays silent; nothing in this class clears it again.
	 */
	boolean limitWarningShown = false;
	/**
	 * Cleared in onUpdate and in the isVip branch of onResume.
	 */
	boolean authInProgress = false;
	/**
	 * Views where a tap keeps the soft keyboard open; filled in onCreate and read by
	 * dispatchTouchEvent.
	 */
	private View[] focusableViews;
	
	// Подключение к сервису
    private ServiceConnection serviceConnection = new NewTransferServiceConnection(this);
    
    /**
     * Registered in onResume and unregistered in onPause; the two calls must stay paired, because
     * unregistering a receiver that was never registered throws.
     */
    private BroadcastReceiver balanceReceiver = new ErrorAnswerReceiver(this);

	/**
	 * Puts the picked contact's display name into the receiver field and the cache, then searches
	 * all contacts for the first one with exactly that display name that has a phone. It caches
	 * that contact's number and sets hasContactPhone.
	 */
	void loadContact(Uri dataContent) {
		
		AppState.logger.log("NewTransfer", "dataContent = " + dataContent, 0);
		
		//Запрос к контакту (указан в data)
		Cursor cInfo = getContentResolver().query(dataContent, null, null, null, null);

		// Stays empty when the first cursor has no row, and the receiver field is then left
		// unchanged.
		String name = "";
		
		if (cInfo.moveToFirst()) {

			name = cInfo.getString(cInfo
					.getColumnIndexOrThrow(Contacts.DISPLAY_NAME));
			
			AppState.cacheMap.put("contact_name", name);
			
			//Ограничим количество символов до 30.
			receiverEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});
			
			receiverEdit.setText(name);
			
			AppState.logger.log("NewTransfer",
					"name = " + name, 0);
		}
		
		cInfo.close();
		
		//Теперь получим телефон по имени контакта
		Uri uri = Contacts.CONTENT_URI;
		
		//Запрос к Contacts.CONTENT_URI
		Cursor phones = getContentResolver().query(
				uri,
				null, 
				null,
				null, 
				null);
			
		// Each row is compared by exact, case-sensitive equality on DISPLAY_NAME, so another
		// contact with the same name that comes first in the cursor wins.
		if(phones.getCount() > 0) {
			while (phones.moveToNext()) {
				
				String name1 = phones.getString(phones
						.getColumnIndex(Contacts.DISPLAY_NAME));
				
				String hasPhone = phones
						.getString(phones
								.getColumnIndex(Contacts.HAS_PHONE_NUMBER));
				
				// HAS_PHONE_NUMBER comes back as a string count, so it is parsed before the
				// positive check.
				if (name.equals(name1) && hasPhone != null
						&& Integer.parseInt(hasPhone) > 0) {
					
					String id = phones.getString(phones
							.getColumnIndex(Contacts._ID));
					
					Cursor phones2 = getContentResolver().query(
							Phone.CONTENT_URI,
							null,
							Phone.CONTACT_ID + " = " + id, 
							null, 
							null);
					
					// Each number overwrites "contact_phone", so a contact with several numbers
					// leaves its last one cached.
					while (phones2.moveToNext()) {
						
						String phone = 
							phones2.getString(
									phones2
									.getColumnIndex(Phone.NUMBER));
						
						AppState.cacheMap.put("contact_phone",
								phone);
						hasContactPhone = true;
					}
					
					phones2.close();
					// Stops at the first matching contact, so later contacts with the same name
					// are never read.
					break;
				}
			}
			phones.close();
		}
		
		// If no contact matched, this logs whatever "contact_phone" already held from earlier
		// input.
		AppState.logger.log("NewTransfer",
				"phone = " + (String)AppState.cacheMap.get("contact_phone"), 0);
		
	}
	
	/**
	 * Adds one white, wrap-content label to the row, with 5 dp side margins and a 10 dp top
	 * margin. When dec is set, the text size shrinks by 2 for each full 10 characters; for a base
	 * size of 16, "Макс. сумма:" (12 chars) gives 12/10 = 1, so the size is 14.
	 */
	private void addTextView(LinearLayout linear, String data, boolean dec) {
		
		int sizeS = Utility.getSizeBottom();
		String str = data;
		
		AppState.logger.log("NewTransfer", "addTexTView : name = " + data, 1);
		
		if (dec) {
			// Integer division means strings under 10 characters keep the base size.
			sizeS = sizeS - ((data.length() / 10) * 2);
		}
		TextView mTV = new TextView(this);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// applyDimension converts dp to pixels with the screen density, and the cast truncates the
		// fraction.
		params.leftMargin = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 5, getResources()
						.getDisplayMetrics());
		params.rightMargin = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 5, getResources()
						.getDisplayMetrics());
		params.topMargin = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 10, getResources()
						.getDisplayMetrics());
		mTV.setLayoutParams(params);
		mTV.setTextSize(sizeS);
		mTV.setTextColor(Color.WHITE);
		mTV.setText(str);
		linear.addView(mTV);
	}
	
	/**
	 * Builds the limits table from AppState.transferTerms as a stack of horizontal rows; the
	 * result parameter is not read. The non-card set lists commission, the min and max amount, and
	 * the day and month amounts, while the card set lists commission, the min and max amount, and
	 * the day, week and month operation counts.
	 */
	final void addTermsViews(LinearLayout linear, PrclTransferTerms result) {
		
		LinearLayout linearItem = new LinearLayout(this);
		
		// parseBoolean of a missing (null) entry is false, so without "is_card" the non-card set
		// is shown.
		boolean isCard = Boolean.parseBoolean((String) AppState.cacheMap.get("is_card"));
		
		AppState.logger.log("NewTransfer", "Создаем диалог, isCard = " + isCard, 1);
		
		// Each row needs a fresh LinearLayout, because a view added to one parent cannot be added
		// again.
		if (!isCard) {
			linearItem.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			linearItem.setOrientation(LinearLayout.HORIZONTAL);
			addTextView(linearItem, "Комиссия:", true);
			addTextView(linearItem,
					Utility.formatAmount(AppState.transferTerms.getCommission()) + "%",
					true);
			linear.addView(linearItem);
			linearItem = new LinearLayout(this);
			linearItem.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			linearItem.setOrientation(LinearLayout.HORIZONTAL);
			addTextView(linearItem, "Мин. сумма:", true);
			addTextView(linearItem, Utility.toRubles(AppState.transferTerms.getMinAmount()) + " руб.",
					true);
			linear.addView(linearItem);
			linearItem = new LinearLayout(this);
			linearItem.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			linearItem.setOrientation(LinearLayout.HORIZONTAL);
			addTextView(linearItem, "Макс. сумма:", true);
			addTextView(linearItem, Utility.toRubles(AppState.transferTerms.getMaxAmount()) + " руб.",
					true);
			linear.addView(linearItem);
			linearItem = new LinearLayout(this);
			linearItem.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			linearItem.setOrientation(LinearLayout.HORIZONTAL);
			// A header row with no value, drawn at full size because dec is false.
			addTextView(linearItem, "Макс. сумма", false);
			linear.addView(linearItem);
			linearItem = new LinearLayout(this);
			linearItem.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			linearItem.setOrientation(LinearLayout.HORIZONTAL);
			addTextView(linearItem, "В день:", true);
			addTextView(linearItem, Utility.toRubles(AppState.transferTerms.getDayAmount()) + " руб.",
					true);
			linear.addView(linearItem);
			linearItem = new LinearLayout(this);
			linearItem.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			linearItem.setOrientation(LinearLayout.HORIZONTAL);
			addTextView(linearItem, "В месяц:", true);
			addTextView(linearItem, Utility.toRubles(AppState.transferTerms.getMonthAmount()) + " руб.",
					true);
			linear.addView(linearItem);
			// The return makes the card block below run only when isCard is true.
			return;
		}
		if (isCard) {
			linearItem.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			linearItem.setOrientation(LinearLayout.HORIZONTAL);
			addTextView(linearItem, "Комиссия:", true);
			addTextView(linearItem, Utility.formatAmount(AppState.transferTerms.getCardCommission()) + "%", true);
			linear.addView(linearItem);
			linearItem = new LinearLayout(this);
			linearItem.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			linearItem.setOrientation(LinearLayout.HORIZONTAL);
			addTextView(linearItem, "Мин. сумма:", true);
			addTextView(linearItem, Utility.toRubles(AppState.transferTerms.getCardMinAmount()) + " руб.", true);
			linear.addView(linearItem);
			linearItem = new LinearLayout(this);
			linearItem.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			linearItem.setOrientation(LinearLayout.HORIZONTAL);
			addTextView(linearItem, "Макс. сумма:", true);
			addTextView(linearItem, Utility.toRubles(AppState.transferTerms.getCardMaxAmount()) + " руб.", true);
			linear.addView(linearItem);
			linearItem = new LinearLayout(this);
			linearItem.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			linearItem.setOrientation(LinearLayout.HORIZONTAL);
			addTextView(linearItem, "Макс. количество Операций", false);
			linear.addView(linearItem);
			linearItem = new LinearLayout(this);
			linearItem.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			linearItem.setOrientation(LinearLayout.HORIZONTAL);
			addTextView(linearItem, "В сутки – ", true);
			// Counts are passed as their raw strings, with no formatting.
			addTextView(linearItem, AppState.transferTerms.getCardDayCount(),
					true);
			linear.addView(linearItem);
			linearItem = new LinearLayout(this);
			linearItem.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			linearItem.setOrientation(LinearLayout.HORIZONTAL);
			addTextView(linearItem, "В неделю – ", true);
			addTextView(linearItem, AppState.transferTerms.getCardWeekCount(), true);
			linear.addView(linearItem);
			linearItem = new LinearLayout(this);
			linearItem.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			linearItem.setOrientation(LinearLayout.HORIZONTAL);
			addTextView(linearItem, "В месяц – ", true);
			addTextView(linearItem, AppState.transferTerms.getCardMonthCount(),
					true);
			linear.addView(linearItem);
		}
	}
	
	/**
	 * Runs on amount input. It adds the commission to the amount, trims the last typed character
	 * when the balance is too low, warns once when the total goes over the limit, and refreshes
	 * the with-commission label. The commission always comes from getCommission, even in the card
	 * case. Example: amount 1000 with commission "2" gives 20, so summa is 1020.
	 */
	void checkAmount(String data) {

		float amount, commission, summa;
		boolean isCutInProgress = false;

		amount = Utility.parseAmount(data);
		commission = (Utility.parseAmount(
				AppState.transferTerms.getCommission()) * amount) / 100;
		
		summa = amount + commission;
		
		AppState.logger.log("NewTransfer", "summa = " + summa, 0);
		
		float amountLimit = 0;
		
		if (!Boolean.parseBoolean((String) AppState.cacheMap.get("is_card"))) {
			// Term amounts are divided by 100 before the comparison, so a max of 1500000 becomes a
			// limit of 15000.
			amountLimit = Utility.parseAmount(AppState.transferTerms.getMaxAmount()) / 100;
		} else {
			amountLimit = Utility.parseAmount(AppState.transferTerms.getCardMaxAmount()) / 100;
		}				

		//Если выбрана мобка, то проверяем на ДОСТАТОЧНОСТЬ СРЕДСТВ!
		if(AppState.userInfo.isMegafonUser()) {
			// The balance is the type field of the first entry in AppState.cards. Example: balance
			// 100, commission 2 and input "105" give summa 107.1, so the input is cut to "10" and
			// summa becomes 10.2.
			if(Utility.parseAmount(((ItemData) AppState.cards.get(0)).type) < summa) {
				AppState.logger.log("NewTransfer", "Сумма превысила баланс. Дальнейшие проверки опускаем. amount = " + data, 1);
				//С мобилы средств не хватит
				
				data = data.substring(0, data.length() -1);
				
				AppState.logger.log("NewTransfer", "Поправили сумму: currAmount = " + data, 1);
				
				// setText fires the field's TextWatchers again, so AmountFormatWatcher runs on the
				// shortened text.
				payEdit.setText(data);
				payEdit.setSelection(data.length());
				
				// A cut amount suppresses the limit toast below, so the user sees only the balance
				// message.
				isCutInProgress = true;
				
				amount = Utility.parseAmount(data);
				commission = (Utility.parseAmount(
						AppState.transferTerms.getCommission()) * amount) / 100;
				
				summa = amount + commission;
				
				Toast toast = Toast.makeText(this, "У вас недостаточно средств на счете для платежа", Toast.LENGTH_SHORT);
	            toast.show();
			}
		}
		
		//Если сумма превысила лимит, предупреждаем пользователя
		if (summa > amountLimit && !isCutInProgress) {

			AppState.logger.log("NewTransfer", "Сумма превысила лимит. Проверим на блок!!!!!!!!!!!!!!!!", 1);

			if(!limitWarningShown) {
				
				AppState.logger.log("NewTransfer", "Сумма превысила лимит и сообщение не блокируется! =)))", 1);

				limitWarningShown = true;
				// The delayed task is posted only when the toast is shown, so at most one task is
				// queued per warning.
				handler.postDelayed(resetLimitTask, 30000);
				
				Toast toast = Toast.makeText(this, "Максимальная сумма " + amountLimit + " руб.", Toast.LENGTH_SHORT);
	            toast.show();
			}
		}

		// The label shows the commission percent and the total computed above, including after a
		// cut.
		withCommissionText.setText(getString(R.string.NewTransf_Comiss, Utility.parseAmount(AppState.transferTerms.getCommission()), summa));
	}
	
	/**
	 * Returns false when the notice should be shown; showNotice acts only on false. State lives in
	 * the "phone_transfer_list" preferences: "Days" counts how many times it was shown, "Day" is
	 * the day of the month it was last shown, and "Check" marks it as shown. With fresh
	 * preferences the first call writes Days=1 and Check=true and returns false. Nothing here
	 * resets Check, so later calls return true.
	 */
	private boolean shouldShowNotice(String data) {
		
		Calendar calendar= Calendar.getInstance();
		
		SharedPreferences prefs = getSharedPreferences("phone_transfer_list", MODE_PRIVATE);
		
		int days = prefs.getInt("Days", 0);
		
		//Если это условие не выполняется, то больше уведомлений не показываем
		if(days < 5) {
			
			boolean wasShown = prefs.getBoolean("Check", false);
			int nowDay = prefs.getInt("Day", -1);
			
			
			// Only the day of the month is compared, so the same day number in another month
			// counts as the same day.
			int today = calendar.get(Calendar.DAY_OF_MONTH);
	        
	        //если нет отметки, что сообщение уже не показываем, и сегодняшняя дата не равна дате из настроек
	        if(!wasShown && today != nowDay) {
	        	SharedPreferences.Editor ed = prefs.edit();
	        	ed.putInt("Days", ++days);
	        	ed.putInt("Day", today);
	        	ed.putBoolean("Check", true);
	        	// commit writes synchronously, so the next call already sees Check=true.
	        	ed.commit();
	        	return false;
	        } else {
	        	return true;
	        }
		}
		
		return true;
	}
	
	/**
	 * Normalises a typed receiver number and stores it with the amount, commission and comment in
	 * the cache. It then logs analytics and opens ConfirmPay. A 12-character entry loses its first
	 * character, so "+79261234567" becomes "79261234567", and a 9-character entry gets a leading
	 * "7".
	 */
	final void confirmTransfer() {
	    
	    String number = "";
	    
	    if(!this.hasContactPhone) {
			number = receiverEdit.getText().toString();
	    	
	    	AppState.logger.log("NewTransfer",
					"mEditReceiver.getText().toString() = " + receiverEdit.getText().toString(), 0);
			
			//Проверить длину
			if(receiverEdit.getText().toString().length() == 12) {
				number = number.substring(1, receiverEdit.getText().toString().length());
			} else if(receiverEdit.getText().toString().length() == 9) {
				number = "7"+number;
			}
		}
	    
	    // saveInput stores the raw receiver text first, so the normalised number written just
	    // below must come after it to win.
	    saveInput();
	    
	    if(number.length() > 0 && Character.isDigit(number.charAt(0))) {
	    	AppState.cacheMap.put("contact_phone", number);
	    }
	    
	    AppState.isTransfer = true;
	    
		AppState.logger.log("NewTransfer", "mPay.getText().toString() = " + payEdit.getText().toString(), 1);
		
		float summ = Utility.parseAmount(payEdit.getText().toString());
		
		AppState.logger.log("NewTransfer", "summ = " + summ, 1);
		
		// Example: pay text "1000" with commission "2" gives (2/100)*1000 = 20, and that
		// commission amount alone is cached as "summa_full".
		float comission = (Utility.parseAmount(
				AppState.transferTerms.getCommission()) / 100) * Utility.parseAmount(payEdit.getText().toString());
	    
	    //Засунуть первую часть данных, заполненных ранее на первом окне
	    AppState.cacheMap.put("summa", Utility.formatMoney(summ));
	    AppState.cacheMap.put("comission", AppState.transferTerms.getCommission());
	    AppState.cacheMap.put("summa_full", Utility.formatMoney(comission));
	    AppState.cacheMap.put("comment", commentEdit.getText().toString());
	    
	    // The analytics value is the formatted summa parsed back and truncated to a whole number.
	    AnalyticsTracker.sendEvent("transfer", "show_confirm",
				(String) AppState.cacheMap.get("method_type"), Long.valueOf((long) Utility
						.parseAmount((String) AppState.cacheMap.get("summa"))));
		Map<String, String> params = new HashMap<String, String>();
		params.put("Action", "show_confirm");
		params.put((String) AppState.cacheMap.get("method_type"), (String) AppState.cacheMap.get("summa"));

		FlurryAgent.logEvent("transfer", params);

	    AppState.activityLauncher.openActivity(this, ConfirmPay.class);
	}
	
	/**
	 * Checks the amount against the limits of the chosen source and shows a toast on failure.
	 * Without a card, the bare amount, before commission, is compared with the min and max. With a
	 * card, the amount plus the card commission is compared instead; for example 1000 at 1.5 gives
	 * 1015.
	 */
	final boolean isAmountValid() {
		
		if (!Boolean.parseBoolean((String) AppState.cacheMap.get("is_card"))) {
			
			// payStr and leadPay hold the same parsed value.
			float payStr = Utility
					.parseLeadingAmount(payEdit.getText().toString());
			float leadPay = Utility.parseLeadingAmount(payEdit.getText()
					.toString());
			float commission = (Utility.parseAmount(
					AppState.transferTerms.getCommission()) * leadPay) / 100;
			
			float money = leadPay + commission;
			
			//Если выбрана мобка, то проверяем на ДОСТАТОЧНОСТЬ СРЕДСТВ!
    		if(AppState.userInfo.isMegafonUser()) {
    			// The balance check uses the amount plus commission, while the limit check below
    			// uses the bare amount.
    			if(Utility.parseLeadingAmount(((ItemData) AppState.cards.get(0)).type) < money) {
    				//С мобилы средств не хватит
    				Toast toast = Toast.makeText(this, this.getString(R.string.NewTransfer_NeedMoreMoney), Toast.LENGTH_SHORT);
    	            toast.show();
    	            
    	            return false;
    			}
    		}

			// Term values are divided by 100 before the comparison, just as in checkAmount.
			if (payStr < Utility.parseAmount(
					AppState.transferTerms.getMinAmount()) / 100
					|| payStr > Utility.parseAmount(
							AppState.transferTerms.getMaxAmount()) / 100) {
				
				Toast toast = Toast.makeText(NewTransfer.this,
						"Введенная сумма не соответствует текущим лимитам. Пожалуйста, исправьте сумму.", Toast.LENGTH_SHORT);
	            toast.show();
				
				return false;
			}
			
		} else {
			
			AppState.logger.log("NewTransfer", "Оплата с банковской карты", 1);
			
			float money = Utility
					.parseLeadingAmount(payEdit.getText().toString());
			float commission = (Utility.parseAmount(
					AppState.transferTerms.getCardCommission()) * money) / 100;

			money = money + commission;
			
			AppState.logger.log("NewTransfer", "GlobalData.mTerms.getCard_max_amount() = " + AppState.transferTerms.getCardMaxAmount(), 1);
			
			AppState.logger.log("NewTransfer", "money = " + money, 1);
			
			if (money < Utility
					.parseAmount(AppState.transferTerms.getCardMinAmount()) / 100
					|| money > Utility
							.parseAmount(AppState.transferTerms.getCardMaxAmount()) / 100) {
				
				Toast toast = Toast.makeText(NewTransfer.this,
						"Введенная сумма не соответствует текущим лимитам. Пожалуйста, исправьте сумму.", Toast.LENGTH_SHORT);
	            toast.show();
	            
	            return false;
			}						
		}
		return true;
	}
	
	/**
	 * Checks a typed receiver number; numbers taken from contacts skip the check. A value that
	 * starts with a non-digit is swapped for the cached "contact_phone". Lengths 10 to 12 pass if
	 * every character after the first is a digit. The first character is checked only when the
	 * length is 12, and then it must be '+'. So "9261234567" and "+79261234567" pass, and
	 * "792612345678" fails.
	 */
	final boolean isPhoneValid() {
		
		boolean valid = true;
		
		//если номер не получен из телефонной книги
		if(!hasContactPhone) {
				
				String number = receiverEdit.getText().toString();
				
				if(!Character.isDigit(number.charAt(0))) {
					//Если в поле не номер, а имя контакта, то возьмем сохраненный номер телефона
					number = (String)AppState.cacheMap.get("contact_phone");
				}
				
				AppState.logger.log("NewTransfer",
						"number.length() = " + number.length(), 0);
				
				AppState.logger.log("NewTransfer",
						"number = " + number, 0);
				
				//Если номер не попадает в нужный диапазон, то нужно его корректировать
				if(number.length() >= 10 && number.length() <= 12) {
					// Each failure breaks out of the loop, so at most one toast is shown per
					// check.
					for(int i=0; i<number.length(); i++) {
						
						//первый символ: для 12-значного номера допускается только +
						if(i == 0) {
							if(!Character.isDigit(number.charAt(i))) {
								if(number.charAt(i) != '+' && number.length() == 12) {
									Toast toast = Toast.makeText(this, "Введите корректный номер телефона получателя, в формате 9261234567", Toast.LENGTH_SHORT);
						            toast.show();
						            valid = false;
						            break;
								}
								
							} else { //Если первый элемент цифра и номер длинный, то покажем ошибку

								if(number.length() == 12) {
									Toast toast = Toast.makeText(this, "Введите корректный номер телефона получателя, в формате 9261234567", Toast.LENGTH_SHORT);
						            toast.show();
						            valid = false;
						            break;
								}
							}
						} else if(!Character.isDigit(number.charAt(i))) { //остальные символы должны быть цифрами
							Toast toast = Toast.makeText(this, "Введите корректный номер телефона получателя, в формате 9261234567", Toast.LENGTH_SHORT);
				            toast.show();
				            valid = false;
				            break;
						}
					}
				} else {
					AppState.logger.log("NewTransfer",
							"Не прошли по длине номера", 0);
					Toast toast = Toast.makeText(this, "Введите корректный номер телефона получателя, в формате 9261234567", Toast.LENGTH_SHORT);
		            toast.show();
		            valid = false;
				}
			}
		
		return valid;
	}
	
	/**
	 * Writes only non-empty values, so clearing a field keeps the value that was cached before.
	 * The receiver text is cached as a phone only when it starts with a digit, so a contact name
	 * never lands in "contact_phone".
	 */
	final void saveInput() {
		
		//Сохраним все нужное в кеш
		String number = receiverEdit.getText().toString();
				
		AppState.logger.log("NewTransfer",
				"phone = " + number, 1);
		
		if((number.length() > 0 && Character.isDigit(number.charAt(0)))) {
			AppState.cacheMap.put("contact_phone", number);
		}
		
		if(commentEdit.getText().toString().length() > 0) {
			AppState.cacheMap.put("comment", commentEdit.getText().toString());
		}
		
		if(payEdit.getText().toString().length() > 0) {
			AppState.cacheMap.put("summa", payEdit.getText().toString());
		}
	}
	
	/**
	 * Sends the screen analytics, then builds the sliding menu around the content view. It also
	 * creates the loading dialog and the ConnectivityMonitor, which onDestroy unregisters, and may
	 * show the one-time notice.
	 */
	private void setupScreen() {
		AnalyticsTracker.sendScreen("TransferScreen");
		FlurryAgent.logEvent("TransferScreen");
		
		AppState.preferences.init(this, R.id.NewTrans_BtnContent);
		
		slidingMenu = AppState.preferences.getSlidingMenu();
		
		authManager = new LoadingDialog();
		authManager.createDialog(this);
		
		sessionManager = new ConnectivityMonitor(this);
		
		AppState.settings = SettingsStore.getInstance();
		
		showNotice();
	}
	
	/**
	 * Shows the info dialog only when shouldShowNotice returns false; the login it passes is not
	 * read.
	 */
	final void showNotice() {
	    
	    if(!shouldShowNotice(AppState.userInfo.getLogin())) {
	        
	        AlertDialog.Builder builder = new AlertDialog.Builder(this);
	        
	        builder.setTitle(R.string.NewTransf_Dialog_TitleInfo);
	        builder.setMessage(R.string.NewTransf_Dialog_TitleMessage);
	        builder.setPositiveButton(R.string.Btn_OK, null);
	        
	        builder.show();
	    }
	}
	
	/**
	 * Refreshes the balance block and fills the fields from the cache. When no source is cached,
	 * it picks AppState.cards[0] if isMegafonUser() is true, otherwise cards[1], and copies name,
	 * value, description and visible into "card_name", "card_id", "aquier_id" and "is_card".
	 */
	final void fillFromData() {
		
		updateBalanceCard();
		
		AppState.logger.log("NewTransfer",
				"GlobalData.mTempData.get(Constants.DATA_CARD_NAME) = "
						+ (String) AppState.cacheMap.get("card_name"), 1);
		
		if (AppState.cacheMap.get("card_name") == null && AppState.userInfo.isMegafonUser()) {
			if (AppState.cards != null
					&& AppState.cards.size() > 0) {
				
				AppState.logger.log("NewTransfer",
						"Тыдыщ", 1);

				AppState.cacheMap.put(
						"card_name",
						((ItemData) AppState.cards
								.get(0)).name);
				AppState.cacheMap.put(
						"card_id",
						((ItemData) AppState.cards
								.get(0)).value);
				AppState.cacheMap.put(
						"aquier_id",
						((ItemData) AppState.cards
								.get(0)).description);
				// Appending "" gives "true" or "false", which the Boolean.parseBoolean calls
				// elsewhere read back.
				AppState.cacheMap.put(
						"is_card",
						((ItemData) AppState.cards
								.get(0)).visible + "");
				
			}
		} else if (AppState.cacheMap.get("card_name") == null && !AppState.userInfo.isMegafonUser()) {
			if (AppState.cards != null
					&& AppState.cards.size() > 1) {
				
				AppState.logger.log("NewTransfer",
						"Тыдыщ", 1);

				AppState.cacheMap.put(
						"card_name",
						((ItemData) AppState.cards
								.get(1)).name);
				AppState.cacheMap.put(
						"card_id",
						((ItemData) AppState.cards
								.get(1)).value);
				AppState.cacheMap.put(
						"aquier_id",
						((ItemData) AppState.cards
								.get(1)).description);
				AppState.cacheMap.put(
						"is_card",
						((ItemData) AppState.cards
								.get(1)).visible + "");
				
			}
		}

		if (AppState.cacheMap.get("card_name") != null
				&& ((String) AppState.cacheMap.get(
						"card_name")).length() > 0) {
			sourceText.setText((String) AppState.cacheMap.get(
					"card_name"));
		} else {
			sourceText.setText("");
		}

		//получение данных получателя
		if (AppState.cacheMap.get("contact_name") != null
				&& ((String) AppState.cacheMap.get(
						"contact_name")).length() > 0) {

			String name = (String) AppState.cacheMap.get(
					"contact_name");
			String phone = (String) AppState.cacheMap.get(
					"contact_phone");
			
			// A contact name that starts with a digit is treated as a phone number and limited to
			// 10 characters.
			if((Character.isDigit(name.charAt(0)))) {
				receiverEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
				
				if(name.length() > 10) {
					// Strips spaces, '+', brackets and dashes and keeps the last 10 digits, so "+7
					// (926) 123-45-67" becomes "79261234567" and then "9261234567".
					name = name.replace(" ", "").replace("+", "").replace("(", "").replace(")", "").replace("-", "");
					
					if(name.length() > 10) {
						name = name.substring(name.length()-10, name.length());
					}
				}
				
			} else {
				receiverEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});
				
			}
			
			receiverEdit.setText(name);
			
			// phone may be null when the picked contact has no number.
			if(phone != null && phone.length() > 10) {
				phone = phone.replace(" ", "").replace("+", "").replace("(", "").replace(")", "").replace("-", "");
				
				AppState.logger.log("NewTransfer", "phone1 = " + phone, 1);
				
				if(phone.length() > 10) {
					phone = phone.substring(phone.length()-10, phone.length());
				}
				
				
				// The cached number is now 10 digits, a length isPhoneValid accepts.
				AppState.cacheMap.put("contact_phone", phone);
			}
	
		} else {
			receiverEdit.setText((String) AppState.cacheMap.get("contact_phone"));
		}
		
		AppState.logger.log("NewTransfer",
				"GlobalData.isLoadTerms = " + AppState.isLoadTerms, 1);
		
		AppState.logger.log("NewTransfer",
				"GlobalData.mTempData.get(Constants.DATA_SUMMA) = "
						+ (String) AppState.cacheMap.get("summa"), 1);

		// The amount is restored only while isLoadTerms is set. Otherwise the field keeps
		// its current text.
		if (AppState.isLoadTerms) {
			String summa = (String) AppState.cacheMap.get("summa");
			
			if (summa != null && summa.length() > 0) {
				payEdit.setText(summa);
			} else {
				payEdit.setText("");
			}
		}

		// The comment field is always overwritten, and cleared when nothing is cached.
		String comment = (String) AppState.cacheMap.get("comment");
		
		if (comment != null && comment.length() > 0) {
			commentEdit.setText(comment);
		} else {
			commentEdit.setText("");
		}
	
	}
	
	/**
	 * Shows the balance block only when isMegafonUser() is true, isHidden is false and the first
	 * source is neither visible nor selected. It then fills the block from cards[0], shows the
	 * no-card layout and hides the card layout. Because fillFromData copies visible into
	 * "is_card", the block appears only when that first source is not a card. In every other case
	 * the block is hidden.
	 */
	final void updateBalanceCard() {
		
		if(AppState.userInfo.isMegafonUser() && !AppState.isHidden) {
    		if(AppState.cards.size() > 0 && 
    				!((ItemData) AppState.cards.get(0)).visible &&
    				!((ItemData) AppState.cards.get(0)).selected) {
    			balanceContentLayout.setVisibility(View.VISIBLE);
    			balanceNoLayout.setVisibility(View.VISIBLE);
    			balanceCardLayout.setVisibility(View.GONE);
    			
    			balanceText.setText(getString(R.string.SummaCommon, ((ItemData) AppState.cards.get(0)).type));
    			cardText.setText(((ItemData) AppState.cards.get(0)).name);
    		} else {
    			balanceContentLayout.setVisibility(View.GONE);
    		}
    		
    		
    	} else if(!AppState.userInfo.isMegafonUser() || AppState.isHidden) { //Если телефон не выбран
    		balanceContentLayout.setVisibility(View.GONE);
    	}
	}
	
	/**
	 * Callback from UpdateCallback. It shows the loading dialog, reloads the transfer terms, and
	 * clears authInProgress and AppState.confirmOrder, the same steps as onResume's isVip branch.
	 */
	@Override
	public void onUpdate() {
		AppState.logger.log("NewTransfer", "finishAuth()!!!!!!!!!!!!!!!!!!!!!!", 0);
		
		authManager.showDialog();
		
		AppState.connection.loadTransferTerms();
		
		authInProgress = false;
		
		AppState.confirmOrder = false;
	}
	
	/**
	 * Returns true when the point lies within the view's measured bounds, edges included, using
	 * the view's position from getLocationInWindow.
	 */
	public boolean isTouchInside(final float x, final float y, final View view) {
    	final int location[] = new int[2];

    	view.getLocationInWindow(location);

    	return location[0] <= x && location[0] + view.getMeasuredWidth() >= x && location[1] <= y && location[1] + view.getMeasuredHeight() >= y;
    }
	
	/**
	 * Called only from dispatchTouchEvent, whose catch absorbs any exception raised here, such as
	 * when no view has focus.
	 */
	public void hideKeyboard() {
        ((InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
    }
	
	public View[] getFocusableViews() {
    	return this.focusableViews;
    }
	
	/**
	 * Hides the keyboard on a quick tap (at most 150 ms from down to up) that lands outside every
	 * focusable view. Errors are swallowed, and the event always goes on to super, so normal touch
	 * handling is unchanged.
	 */
	@Override
	public boolean dispatchTouchEvent(final MotionEvent event) {
    	try {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN: {
				this.lastTouchTime = SystemClock.elapsedRealtime();
				break;
			}
			case MotionEvent.ACTION_UP: {
				if (SystemClock.elapsedRealtime() - this.lastTouchTime <= (long) 150) {
					final View[] focusable = this.getFocusableViews();
					boolean shouldHide = true;
					// Before onCreate sets the array it is null, and any quick tap then hides the
					// keyboard.
					if (focusable != null && focusable.length > 0) {
						for (final View view : focusable)
							if (this.isTouchInside(event.getRawX(), event.getRawY(), view)) {
								shouldHide = false;
								break;
							}
					} else shouldHide = true;
					if (shouldHide) this.hideKeyboard();
				}
				break;
			}
			}
		} catch (Exception e) {

		}
		return super.dispatchTouchEvent(event);
	}
	
	/**
	 * requestCode and resultCode are ignored; only a "code" extra of 1 acts, moving focus to the
	 * amount and marking the phone as taken from contacts.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		
		if (data != null) {
			switch (data.getIntExtra("code", -1)) {
			case 1:
				payEdit.requestFocus();
				
				hasContactPhone = true;
				break;
			}
		}
	}
	
	/**
	 * setContentView and setupScreen must come before the lookups, because every view is found
	 * through slidingMenu. Then the service is bound, the activity is pushed onto the launcher
	 * stack and the listeners are attached.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.new_transfer);

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		setupScreen();
		
		balanceCardLayout = (LinearLayout) slidingMenu.findViewById(R.id.NewTrans_BalanceCard);
		balanceNoLayout = (LinearLayout) slidingMenu.findViewById(R.id.NewTrans_BalanceNO);
		balanceContentLayout = (LinearLayout) slidingMenu.findViewById(R.id.NewTrans_BalanceContent);
		
		withCommissionText = (TextView) slidingMenu.findViewById(R.id.NewTrans_WithCommis);
		
		sendButton = (Button) slidingMenu.findViewById(R.id.NewTrans_Send);
		getContactsButton = (ImageView) slidingMenu.findViewById(R.id.NewTrans_GetContacts);
		getSourcesButton = (ImageView) slidingMenu.findViewById(R.id.NewTrans_GetSources);
		getPayLimitButton = (ImageView) slidingMenu.findViewById(R.id.NewTrans_GetPayLim);
		
		receiverEdit = (EditText) slidingMenu.findViewById(R.id.NewTrans_Receiver);
		sourceText = (TextView) slidingMenu.findViewById(R.id.NewTrans_Source);
		payEdit = (EditText) slidingMenu.findViewById(R.id.NewTrans_Pay);
		commentEdit = (EditText) slidingMenu.findViewById(R.id.NewTrans_Comment);
		
		balanceText = (TextView) slidingMenu.findViewById(R.id.NewTrans_Balance);
		cardText = (TextView) slidingMenu.findViewById(R.id.NewTrans_Card);
		
		// The fields a tap may land on without dismissing the keyboard.
		this.focusableViews = new View[] { this.payEdit, this.commentEdit, this.receiverEdit, this.sourceText };
		
		// BIND_AUTO_CREATE starts the service if needed; onDestroy unbinds it.
		bindService(new Intent(this, SvConnService.class), serviceConnection, Context.BIND_AUTO_CREATE);
		
		AppState.activityLauncher.pushActivity(this);
		
		// A fallback for when the settings are still null after setupScreen.
		if (AppState.settings == null)
			AppState.settings = new SettingsStore(this);
		dataListener = new NewTransferListener(this);
		receiverEdit.setOnClickListener(new PhoneFieldClickListener(this));
		receiverEdit.setOnFocusChangeListener(new PhoneFocusListener(this));
		commentEdit.setOnFocusChangeListener(new AmountFocusListener2(this));
		
		//если активити запущена по Uri
		Intent launched = getIntent();
		
		//если получается получить данные из Action
		if(launched.getAction() != null) {
			//и действие VIEW
			if(launched.getAction().equals(Intent.ACTION_VIEW)) {
				isViewAction = true;
				
				dataUri = launched.getData();
				//то скрываем плашку с балансом
				balanceContentLayout.setVisibility(View.GONE);
				
				AppState.logger.log("NewTransfer", "data = " + dataUri.toString(), 0);
			}
		} else {
			isViewAction = false;
		}
		
		getPayLimitButton.setOnClickListener(new TermsClickListener(this));
		receiverEdit.addTextChangedListener(new PhoneTextWatcher2(this));
		
		getSourcesButton.setOnClickListener(new SourceCardClickListener(this));
		sourceText.setOnClickListener(new SourceAccountClickListener(this));
		
		getContactsButton.setOnClickListener(new NewTransferContactsListener(this));

		payEdit.addTextChangedListener(new AmountFormatWatcher(this));
		payEdit.setOnFocusChangeListener(new AmountFocusListener(this));
 
		sendButton.setOnClickListener(new ConfirmTransferClickListener(this));
		
	}
	
	/**
	 * Releases what onCreate and setupScreen set up: the dialog, the connectivity monitor and the
	 * service binding.
	 */
	@Override
	public void onDestroy() {

		authManager.dismissDialog();
		
		sessionManager.unregister();

		unbindService(serviceConnection);

		service = null;

		super.onDestroy();
	}
	
	/**
	 * For Back: when isPremium is set, only the menu closes, and returning without calling super
	 * skips the default Back handling for this press. Otherwise the shared cache and the transfer
	 * flags are cleared before the screen leaves. It leaves by finishing the top activity, or for
	 * a VIEW launch by opening Common with the stack cleared.
	 */
	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if(AppState.isPremium) {
				AppState.preferences.closeMenu();
				
				return false;
			} else {
				AppState.cacheMap.clear();
				AppState.isSelectCard = false;
				AppState.isTransfer = false;
				
				if (!isViewAction)
					AppState.activityLauncher.finishTopActivity();
				else
					AppState.activityLauncher.openActivityClearingStack(this, Common.class);
			}
			
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Caches the typed values so fillFromData can restore them, and unregisters the receiver that
	 * onResume registers.
	 */
	@Override
    public void onPause() {
        
        saveInput();
        
        unregisterReceiver(balanceReceiver);
        
        super.onPause();
    }
	
	/**
	 * When isVip is set, the terms are reloaded and the fields are not refilled. A VIEW launch
	 * keeps its fields as they are. A new empty IntentFilter is built on each resume before the
	 * receiver is registered.
	 */
	@Override
	public void onResume() {
		
		if (AppState.isVip) {
			authManager.showDialog();
			
			AppState.connection.loadTransferTerms();
			
			authInProgress = false;
			
			AppState.isVip = false;
		} else if (!isViewAction) { //вызываем, только если пришли не по ссылке
			fillFromData();
		}
		
		receiverFilter = new IntentFilter();
		registerReceiver(balanceReceiver, receiverFilter);
		
		// Runs on every resume, after the fields are filled and the receiver is registered.
		AppState.preferences.refreshData();

		super.onResume();
	}

}
