/*
 * Shows the details of the incoming transfer that AppState.transferPos selects in
 * AppState.incomingTransfers, and sends a request to receive it. onCreate binds SvConnService,
 * finds every view through the sliding menu, fills the balance block and the transfer details,
 * then attaches TransferConfirmConfirmClick to the get-money button. The details step also stores
 * the full card number that sendTransfer later sends, and sendTransfer reads the expiry views that
 * step filled. Mode flags, names and card data all come from shared AppState fields, so they have
 * to be set before this screen starts.
 */
package quarodex.wallet.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.slidingmenu.lib.SlidingMenu;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;

import quarodex.wallet.AnalyticsTracker;
import quarodex.wallet.ItemData;
import quarodex.wallet.LoadingDialog;
import quarodex.wallet.R;
import quarodex.wallet.core.parcelables.PrclRemIncoming;
import quarodex.wallet.events.ScreenTracker;
import quarodex.wallet.global.AppState;
import quarodex.wallet.global.Utility;
import quarodex.wallet.services.SvConnService;

/**
 * Confirmation screen for receiving one incoming transfer. The mode comes from AppState.isToUnistream
 * and AppState.isToCard: neither set is "msisdn", only isToUnistream is "unistream", only isToCard
 * is "card". fillDetails and sendTransfer branch on the same flags.
 */
public class TransferConfirm extends Activity {
	
	private SlidingMenu slidingMenu;
	
	/**
	 * Loading dialog that sendTransfer shows and onDestroy dismisses; created in setupSlidingMenu.
	 */
	LoadingDialog menuHelper;
	/**
	 * Starts as null and is reset to null in onDestroy after unbinding.
	 */
	SvConnService service;
	/**
	 * Event listener, created in onCreate once the details are filled.
	 */
	ScreenTracker callback;
	
	private ServiceConnection serviceConnection = new TransferConfirmServiceConnection(this);
	
	private LinearLayout balanceNoLayout;
	private LinearLayout balanceCardLayout;
	private LinearLayout balanceContentLayout;
	private TextView balanceView;
	private TextView cardView;
	
	private TextView nameView;
	private TextView amountView;
	private TextView commissionView;
	private TextView commissionTextView;
	private TextView dateView;
	private TextView statusView;
	private TextView dateStatusView;
	private TextView commentView;
	private TextView statusTextView;
	private TextView commentTextView;
	
	private TextView uniNameView;
	private TextView uniNameTextView;
	
	TextView transferCardNumberView;
	private TextView transferCardNumberTextView;
	
	private TextView transferCardYearTextView;
	private TextView transferCardYearView;
	
	private TextView transferCardMonthTextView;
	private TextView transferCardMonthView;
	
	private TextView whereView;
	private TextView whereTextView;
	
	private Button getMoneyButton;
	
	/**
	 * Copied from AppState.isIncoming in fillDetails; when it is false, no detail branch runs.
	 */
	private boolean searching = false;
	
	/**
	 * Full, unmasked card number from the cache; only the card branch of fillDetails sets it, and
	 * sendTransfer sends it.
	 */
	private String cardNumber;
	/**
	 * Mode string that sendTransfer sets; it is sent with the request and used as the analytics
	 * key.
	 */
	String transferType;
	
	/**
	 * Parameter maps for the request; the LinkedHashSet keeps them in the order they were added,
	 * and each sendTransfer clears it first.
	 */
	private LinkedHashSet transferParams = new LinkedHashSet();
	
	/**
	 * Builds the transfer type and parameters from the mode flags and cached user data, logs
	 * analytics with the amount, then asks AppState.connection to receive the transfer by its
	 * reference.
	 */
	final void sendTransfer() {
		menuHelper.showDialog();
	
		PrclRemIncoming incoming = (PrclRemIncoming)AppState.incomingTransfers.get(AppState.transferPos);

		// If the lookup returns null, no parameters are built and no request is sent.
		if (incoming != null) {

			// Cleared so that parameters from an earlier press are not sent again.
			transferParams.clear();

			if (!AppState.isToUnistream && !AppState.isToCard) {
				transferType = "msisdn";
			}

			// Each parameter is a map with a name key and a value key; here the values are the
			// names cached in AppState.cacheMap.
			if (AppState.isToUnistream && !AppState.isToCard) {
				transferType = "unistream";
				Map map;
				map = new HashMap();
				map.put("name", "firstname");
				map.put("value", AppState.cacheMap.get("first_name"));
				transferParams.add(map);
				map = new HashMap();
				map.put("name", "middlename");
				map.put("value", AppState.cacheMap.get("last_name"));
				transferParams.add(map);
				map = new HashMap();
				map.put("name", "lastname");
				map.put("value", AppState.cacheMap.get("second_name"));
				transferParams.add(map);
			}
			if (!AppState.isToUnistream && AppState.isToCard) {
				transferType = "card";
				Map map;
				map = new HashMap();
				map.put("name", "card");
				// Sends the full number kept by fillDetails, not the masked text shown on screen.
				map.put("value", cardNumber);
				transferParams.add(map);
				// Only the month view's text picks the branch; fillDetails fills that view only
				// when the cache holds a month.
				if (transferCardMonthView.getText().toString().length() > 0) {
					// The expiry is the last two characters of the month text followed by the last
					// two of the year text, so a month ending in 09 and a year ending in 30 give
					// 0930. Both texts need at least two characters, or substring throws.
					String mon = transferCardMonthView.getText().toString();
					mon = mon.substring(mon.length() - 2, mon.length());
					String yea = transferCardYearView.getText().toString();
					yea = yea.substring(yea.length() - 2, yea.length());
					String exp = mon + yea;

					map = new HashMap();
					map.put("name", "expiry");
					map.put("value", exp);
					transferParams.add(map);
				} else {
					map = new HashMap();
					map.put("name", "expiry");
					map.put("value", "1112");
					transferParams.add(map);
				}
			}
			// Both analytics calls run for every mode and carry the raw amount of the transfer.
			AnalyticsTracker.sendEvent("get_transfer", "", transferType, Long.valueOf(incoming.getAmount()));

			Map params = new HashMap();
			// The map key is the mode name and the value is the amount as text; for example, card
			// mode with an amount of 15000 gives card -> "15000".
			params.put(transferType, "" + incoming.getAmount());
			FlurryAgent.logEvent("get_transfer", params);

			// Sends the transfer reference together with the mode and the ordered parameter set.
			AppState.connection.requestReceiveTransfer(incoming.getReference(), transferType, transferParams);
		}
	}
	
	/**
	 * Must run before any findViewById in onCreate, because every view is looked up through the
	 * sliding menu that preferences.init prepares; it also creates the loading dialog.
	 */
	private void setupSlidingMenu() {
		AppState.preferences.init(this, R.id.TransferConfirm_BtnContent);
		slidingMenu = AppState.preferences.getSlidingMenu();
		menuHelper = new LoadingDialog();
		menuHelper.createDialog(this);
	}
	
	/**
	 * Shows the balance block only when the cart has items, it is not hidden, and the first goods
	 * item is neither visible nor selected. In every other case, including an empty cards list, the
	 * whole block is hidden.
	 */
	final void updateBalance() {
		if (AppState.userInfo.isMegafonUser() && !AppState.isHidden) {
			if (AppState.cards.size() > 0 && !((ItemData)AppState.cards.get(0)).visible && !((ItemData)AppState.cards.get(0)).selected) {
				
				// In this case the content block is visible, the no-card layout is shown and the
				// card layout is hidden.
				balanceContentLayout.setVisibility(View.VISIBLE);
				balanceNoLayout.setVisibility(View.VISIBLE);
				balanceCardLayout.setVisibility(View.GONE);

				// The balance text is the SummaCommon string formatted with the first item's type
				// field, and the card text is that item's name.
				balanceView.setText(getString(R.string.SummaCommon, ((ItemData)AppState.cards.get(0)).type));
				cardView.setText(((ItemData)AppState.cards.get(0)).name);
			} else {
				balanceContentLayout.setVisibility(View.GONE);
			}
		} else if (!AppState.userInfo.isMegafonUser() || AppState.isHidden) {
			balanceContentLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Fills the detail views for the current mode. The status views are hidden in every case;
	 * nothing else changes when searching is false or when both mode flags are set.
	 */
	private void fillDetails() {
		searching = AppState.isIncoming;
		statusView.setVisibility(View.GONE);
		statusTextView.setVisibility(View.GONE);
		
		if (searching && !AppState.isToUnistream && !AppState.isToCard) {
			PrclRemIncoming incoming = (PrclRemIncoming)AppState.incomingTransfers.get(AppState.transferPos);
			
			nameView.setText(incoming.getPhone());
			amountView.setText(Utility.formatKopecks(incoming.getAmount(), true));
			// The date view gets only the integer part of the status date, while dateStatusView
			// gets the whole string.
			dateView.setText(Utility.getIntegerPart(incoming.getStatusDate()));
			dateStatusView.setText(incoming.getStatusDate());
			// An empty comment hides both the label and the value; a non-empty one shows the label
			// and leaves the value's visibility as the layout set it.
			if (incoming.getComment().length() > 0) {
				commentTextView.setVisibility(View.VISIBLE);
				commentView.setText(incoming.getComment());
			}  else {
				commentTextView.setVisibility(View.GONE);
				commentView.setVisibility(View.GONE);
			}
			// The destination text comes from the cached card name; the commission views are
			// hidden in every mode.
			whereView.setText((CharSequence)AppState.cacheMap.get("card_name"));
			commissionView.setVisibility(View.GONE);
			commissionTextView.setVisibility(View.GONE);
			whereView.setVisibility(View.VISIBLE);
			whereTextView.setVisibility(View.VISIBLE);
		} else if (searching && AppState.isToUnistream && !AppState.isToCard) {
			PrclRemIncoming incoming = (PrclRemIncoming)AppState.incomingTransfers.get(AppState.transferPos);
			
			nameView.setText(incoming.getPhone());
			amountView.setText(Utility.formatKopecks(incoming.getAmount(), true));
			dateView.setText(Utility.getIntegerPart(incoming.getStatusDate()));
			dateStatusView.setText(incoming.getStatusDate());
			if (incoming.getComment().length() > 0) {
				commentTextView.setVisibility(View.VISIBLE);
				commentView.setText(incoming.getComment());
			}  else {
				commentTextView.setVisibility(View.GONE);
				commentView.setVisibility(View.GONE);
			}
			whereView.setText(getString(R.string.Unistream_Title));
			// Shows the name as the second, first and last cache values joined by spaces; by Java
			// string concatenation, a missing value prints as the text null.
			uniNameView.setText((String)AppState.cacheMap.get("second_name") + " " + (String)AppState.cacheMap.get("first_name") + " " + (String)AppState.cacheMap.get("last_name"));
			uniNameView.setVisibility(View.VISIBLE);
			uniNameTextView.setVisibility(View.VISIBLE);
			commissionView.setVisibility(View.GONE);
			commissionTextView.setVisibility(View.GONE);
		} else if (searching && !AppState.isToUnistream && AppState.isToCard) {
			PrclRemIncoming incoming = (PrclRemIncoming)AppState.incomingTransfers.get(AppState.transferPos);
			
			nameView.setText(incoming.getPhone());
			amountView.setText(Utility.formatKopecks(incoming.getAmount(), true));
			dateView.setText(Utility.getIntegerPart(incoming.getStatusDate()));
			dateStatusView.setText(incoming.getStatusDate());
			if (incoming.getComment().length() > 0) {
				commentTextView.setVisibility(View.VISIBLE);
				commentView.setText(incoming.getComment());
			}  else {
				commentTextView.setVisibility(View.GONE);
				commentView.setVisibility(View.GONE);
			}
			whereView.setText(R.string.CardForm_Title);
			
			// Mask the card number, keeping the first and last four digits
			String gen = (String)AppState.cacheMap.get("card_number");
			// Uses the first four and the last four characters of the stored number, so it needs
			// at least 4 characters. For example, "1234567890123456" gives "1234 **** **** 3456".
			String number1 = gen.substring(gen.length() - 4, gen.length());
			String number = gen.substring(0, 4) + " ";
			number = number + "****";
			number = number + " ";
			number = number + "****";
			number = number + " ";
			number = number + number1;

			transferCardNumberView.setText(number);
			// Keeps the unmasked number for sendTransfer; only the masked form is displayed.
			cardNumber = (String)AppState.cacheMap.get("card_number");
			
			// The year and month views are shown only for non-empty cached values, and
			// sendTransfer later reads their text to build the expiry.
			String year = (String)AppState.cacheMap.get("card_year");
			if (year != null && year.length() > 0) {
				transferCardYearView.setVisibility(View.VISIBLE);
				transferCardYearTextView.setVisibility(View.VISIBLE);
				transferCardYearView.setText(year);
			}
			
			String month = (String)AppState.cacheMap.get("card_month");
			if (month != null && month.length() > 0) {
				transferCardMonthView.setVisibility(View.VISIBLE);
				transferCardMonthTextView.setVisibility(View.VISIBLE);
				transferCardMonthView.setText(month);
			}
			
			// The card number row is shown only in card mode; the other modes leave it as the
			// layout set it.
			transferCardNumberView.setVisibility(View.VISIBLE);
			transferCardNumberTextView.setVisibility(View.VISIBLE);
			
			commissionView.setVisibility(View.GONE);
			commissionTextView.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window features requested after
		// the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.transfer_confirm);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setupSlidingMenu();
        
        Intent svIntent = new Intent(this, SvConnService.class);
		// Binding is asynchronous, so the service is not yet available while the rest of onCreate
		// runs; onDestroy unbinds it.
		bindService(svIntent, serviceConnection, Context.BIND_AUTO_CREATE);
        
        // Registers this screen with the shared launcher, whose finishTopActivity the back key
        // calls.
        AppState.activityLauncher.pushActivity(this);
        
        balanceNoLayout = (LinearLayout)slidingMenu.findViewById(R.id.TransferConfirm_BalanceNO);
		balanceCardLayout = (LinearLayout)slidingMenu.findViewById(R.id.TransferConfirm_BalanceCard);
		balanceContentLayout = (LinearLayout)slidingMenu.findViewById(R.id.TransferConfirm_BalanceContent);
		balanceView = (TextView)slidingMenu.findViewById(R.id.TransferConfirm_Balance);
		cardView = (TextView)slidingMenu.findViewById(R.id.TransferConfirm_Card);
		getMoneyButton = (Button)slidingMenu.findViewById(R.id.TransferConfirm_Btn_GetMoney);
	    	
		nameView = (TextView)slidingMenu.findViewById(R.id.TransferConfirm_Name);
		amountView = (TextView)slidingMenu.findViewById(R.id.TransferConfirm_Amount);
		commissionView = (TextView)slidingMenu.findViewById(R.id.TransferConfirm_Comiss);
		commissionTextView = (TextView)slidingMenu.findViewById(R.id.TransferConfirm_ComissText);
		dateView = (TextView)slidingMenu.findViewById(R.id.TransferConfirm_Date);
		statusView = (TextView)slidingMenu.findViewById(R.id.TransferConfirm_Status);
		statusTextView = (TextView)slidingMenu.findViewById(R.id.TransferConfirm_StatusText);
		dateStatusView = (TextView)slidingMenu.findViewById(R.id.TransferConfirm_DateStatus);
		commentView = (TextView)slidingMenu.findViewById(R.id.TransferConfirm_Comment);
		commentTextView = (TextView)slidingMenu.findViewById(R.id.TransferConfirm_CommentText);
		whereView = (TextView)slidingMenu.findViewById(R.id.TransferConfirm_Where);
		whereTextView = (TextView)slidingMenu.findViewById(R.id.TransferConfirm_WhereText);
		
		uniNameView = (TextView)slidingMenu.findViewById(R.id.TransferConfirm_UniName);
		uniNameTextView = (TextView)slidingMenu.findViewById(R.id.TransferConfirm_UniNameText);
		
		transferCardNumberTextView = (TextView)slidingMenu.findViewById(R.id.TransferConfirm_TransfCardNumberText);
		transferCardNumberView = (TextView)slidingMenu.findViewById(R.id.TransferConfirm_TransfCardNumber);
		
		transferCardYearTextView = (TextView)slidingMenu.findViewById(R.id.TransferConfirm_TransfCardYearText);
		transferCardYearView = (TextView)slidingMenu.findViewById(R.id.TransferConfirm_TransfCardYear);

		transferCardMonthTextView = (TextView)slidingMenu.findViewById(R.id.TransferConfirm_TransfCardMonthText);
		transferCardMonthView = (TextView)slidingMenu.findViewById(R.id.TransferConfirm_TransfCardMonth);
	    
	    // Both fill steps need every view found above, so they run only after all the lookups.
	    updateBalance();
	    fillDetails();
	    callback = new TransferConfirmEventListener(this);
		
	    getMoneyButton.setOnClickListener(new TransferConfirmConfirmClick(this));
	}
	
	@Override
	public void onDestroy() {
		menuHelper.dismissDialog();
		// Matches the bindService call in onCreate; the field is cleared by hand because Android
		// does not call onServiceDisconnected on unbind.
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
		// Shared menu data is refreshed before the base class resumes.
		AppState.preferences.refreshData();
		super.onResume();
	}
	
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
            	// With isPremium, back only closes the menu and returns false without calling
            	// super, so the default back handling in super.onKeyDown is skipped.
            	if (AppState.isPremium) {
        			AppState.preferences.closeMenu();
        			return false;
        		} else {
        			// Otherwise the launcher finishes the top activity, and the key still reaches
        			// super below.
        			AppState.activityLauncher.finishTopActivity();
        		}
        }
        return super.onKeyDown(keyCode, event);
    }
}
