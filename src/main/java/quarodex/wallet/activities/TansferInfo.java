/*
 * Shows the details of one money transfer, either incoming or outgoing, chosen by
 * AppState.isIncoming and picked from the matching AppState list by AppState.transferPos. onCreate
 * sets up the sliding menu and helpers, binds SvConnService, finds every view inside the sliding
 * menu and hands this activity to separate listener classes. onResume rebuilds the screen through
 * setContent each time and registers a receiver for the "error_answer_server" action, which
 * onPause unregisters. Most of the input and output is static AppState data, and the back key
 * resets several of those fields before finishing the screen.
 */
package quarodex.wallet.activities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.slidingmenu.lib.SlidingMenu;

import java.util.ArrayList;
import java.util.List;

import quarodex.wallet.AnalyticsTracker;
import quarodex.wallet.ConnectivityMonitor;
import quarodex.wallet.ItemData;
import quarodex.wallet.ItemGroup;
import quarodex.wallet.LoadingDialog;
import quarodex.wallet.R;
import quarodex.wallet.core.parcelables.PrclGetTransfer;
import quarodex.wallet.core.parcelables.PrclRemIncoming;
import quarodex.wallet.core.parcelables.PrclRemOutgoing;
import quarodex.wallet.events.ScreenTracker;
import quarodex.wallet.global.AppState;
import quarodex.wallet.global.Utility;
import quarodex.wallet.services.SvConnService;

/**
 * Several fields are package-private rather than private, so classes in this package, such as the
 * listeners and receiver built with this activity, can reach them.
 */
public class TansferInfo extends Activity {     
  
	
	/**
	 * Set to null in onDestroy right after unbindService.
	 */
	SvConnService service;
	private TextView balanceText;
	private TextView cardText;
	
	private TextView titleText;
	private TextView nameText;
	private TextView amountText;
	private TextView commissionText;	
	private TextView dateText;
	private TextView statusText;
	private TextView dateStatusText;
	TextView commentText;
	
	private Button getMoneyButton;
	private Button cancelButton;
	
	private TextView commentLabel;
	private TextView statusLabel;
	private TextView phoneText;
	
	private TextView commissionLabel;
	
	private ImageView whereImage;
	EditText whereEdit;
	private TextView whereLabel;
	private RelativeLayout whereContainer;
	ScrollView scrollView;
	TextView commentExpandText;
	
	/**
	 * Copied from AppState.isIncoming on each setContent call, so it holds the value from the last
	 * rebuild.
	 */
	boolean isIncoming = false;
	boolean pendingFlag = false;
	
	
	private SlidingMenu slidingMenu;
    
    /**
     * Created in setupHelpers and dismissed in onDestroy.
     */
    LoadingDialog transferHelper;
    /**
     * Created with this activity in setupHelpers and unregistered in onDestroy.
     */
    private ConnectivityMonitor statusPoller;
    /**
     * Registered in onResume and unregistered in onPause, so it only gets broadcasts while the
     * screen is in the foreground.
     */
    private BroadcastReceiver errorReceiver = new TransferInfoErrorReceiver(this);
    /**
     * Used by bindService in onCreate and by unbindService in onDestroy.
     */
    private ServiceConnection serviceConnection = new TransferInfoServiceConnection(this);
    
    /**
     * Recreated on every resume with the single error action.
     */
    private IntentFilter receiverFilter;
    
    // Looks up the contact name for a phone number, comparing numbers without the leading digit
    private String findContactName(String number){
    	
    	// An 11-character number loses its first character, so 71234567890 is compared as
    	// 1234567890. Numbers of any other length are compared unchanged.
    	if (number.length()==11){
    		number = number.substring(1, number.length());
    	}
    	AppState.logger.log("TansferInfo", "number = " + number , 1);
    	 
    	String name = null;
    	
    	// Scans every number of every contact and returns the title of the first match. Null comes
    	// back when nothing matches or the contact list is empty.
    	for (ItemGroup contact : (ArrayList<ItemGroup>) AppState.contacts) {
    		List<String> phones = contact.getNames();
    		for (String phone : phones) {
    			// Stored numbers are trimmed by the same rule, so both sides are compared in the
    			// same 10-character form.
    			if (phone.length()==11){
    				phone = phone.substring(1, phone.length());
    	    	}
    			AppState.logger.log("TansferInfo", "phone = " + phone , 1);    			
    			if (phone.equals(number)){
    				name = contact.getTitle();    				
    				return name;
    			}
    		}
    	}
    	
    	return name;	
    }
    
    
    /**
     * Must run before the view lookups in onCreate, since those search the sliding menu obtained
     * here after preferences.init.
     */
    private void setupHelpers(){
    	AppState.preferences.init(this, R.id.TransferInfo_BtnContent);
        slidingMenu = AppState.preferences.getSlidingMenu();
        transferHelper = new LoadingDialog();
        transferHelper.createDialog(this);       
        statusPoller = new ConnectivityMonitor(this);
    }
    
    
    
    /**
     * Found in onCreate and switched only by updateBalanceView.
     */
    private LinearLayout balanceEmptyPanel;
    private LinearLayout balanceCardPanel;
    private LinearLayout balanceContentPanel;
    
    /**
     * When isMegafonUser() is true, isHidden is false and a card exists, the balance panel is
     * filled only if the first card is neither visible nor selected. When the user check fails or
     * isHidden is set, the whole panel is hidden. Any other case, for example no cards at all,
     * leaves the previous visibility.
     */
    final void updateBalanceView(){	    	
    	
    	if (AppState.userInfo.isMegafonUser() && !AppState.isHidden && AppState.cards.size()>0 ){
    		if (!((ItemData) AppState.cards.get(0)).visible &&!((ItemData) AppState.cards.get(0)).selected ){
    			balanceContentPanel.setVisibility(LinearLayout.VISIBLE);
    			balanceEmptyPanel.setVisibility(LinearLayout.VISIBLE);
    			balanceCardPanel.setVisibility(LinearLayout.GONE);
    			// The SummaCommon string is formatted with the first card's type.
    			balanceText.setText(getString(R.string.SummaCommon, ((ItemData) AppState.cards.get(0)).type));
    			cardText.setText(((ItemData) AppState.cards.get(0)).name);
    		}
    	}else if (!AppState.userInfo.isMegafonUser() ||  AppState.isHidden){
    		balanceContentPanel.setVisibility(LinearLayout.GONE);
    	}
    	
    }
    
    
    /**
     * Runs on every resume, so the screen is rebuilt from the current AppState.transferPos and flags
     * each time it returns to the foreground.
     */
    private void setContent(){    	
    	// The balance row is refreshed first, whichever transfer type follows.
    	updateBalanceView();
    	    	    	
    	// The incoming or outgoing layout is chosen from AppState.isIncoming. isIncoming is
    	// reassigned here on each call.
    	isIncoming = AppState.isIncoming;
    	    	
    	AppState.logger.log("TansferInfo","setContent: GlobalData.mTransferPos = " + AppState.transferPos , 1);
    	AppState.logger.log("TansferInfo","setContent: GlobalData.mRemIn.size() = " + AppState.incomingTransfers.size() , 1);
    	
    	if(isIncoming){
    		AnalyticsTracker.sendScreen("IncomingTransferScreen");
    		FlurryAgent.logEvent("IncomingTransferScreen");
    		// A null list, or a position at or past its size, skips the whole block. For example,
    		// size 3 with transferPos 3 leaves the views untouched.
    		if(AppState.incomingTransfers!=null){
 		    	if (AppState.incomingTransfers.size() > AppState.transferPos){
		    		PrclRemIncoming PrclRemInc = (PrclRemIncoming) AppState.incomingTransfers.get(AppState.transferPos);
		    		
		    		titleText.setText(R.string.TransferInfo_TitleInc);
		    		
		    		String nameContact = findContactName(PrclRemInc.getPhone());
		    		
		    		AppState.logger.log("TansferInfo","setContent: nameContact = " + nameContact , 1);
		    		
		    		String phone;
					String inputPhone = PrclRemInc.getPhone();
					
				
					// Same trimming as findContactName, so the displayed number matches the form
					// used for lookup.
					if (inputPhone.length()==11){
						inputPhone = inputPhone.substring(1, inputPhone.length());
					}
					phone = inputPhone;
		    		
		    		// A found contact name goes into nameText with the number shown under it.
		    		// Without one, the number itself fills nameText and phoneText is hidden.
		    		if (nameContact != null && nameContact.length() >0){
		    			nameText.setText(nameContact);		    			
		    			phoneText.setVisibility(TextView.VISIBLE);
		    			phoneText.setText(phone);
		    		}else{
		    			nameText.setText(phone);		    			
		    			phoneText.setVisibility(TextView.GONE);		    			
		    		}		    		
		    		// Amounts are stored in kopecks and formatted by Utility.formatKopecks.
		    		amountText.setText(Utility.formatKopecks(PrclRemInc.getAmount(), true));
		    		commissionText.setVisibility(TextView.GONE);
		    		commissionLabel.setVisibility(TextView.GONE);
		    		// Incoming transfers hide the commission and relabel the cancel button as a
		    		// refusal.
		    		cancelButton.setVisibility(TextView.VISIBLE);
		    		cancelButton.setText(R.string.Btn_Refused);
		    		getMoneyButton.setVisibility(TextView.VISIBLE);
		    		
		    		// Both date fields show the status date, passed through getIntegerPart.
		    		dateText.setText(Utility.getIntegerPart(PrclRemInc.getStatusDate()));
		    		statusLabel.setVisibility(TextView.GONE);
		    		statusText.setVisibility(TextView.GONE);
		    		dateStatusText.setText(Utility.getIntegerPart(PrclRemInc.getStatusDate()));
		    		// getComment() must not be null here. The collapsed and expanded views both
		    		// get the comment, and the expanded one starts hidden. The click listeners set
		    		// in onCreate switch between them.
		    		if (PrclRemInc.getComment().length() > 0 ){
		    			commentText.setText(PrclRemInc.getComment());		    					    			
		    			commentExpandText.setText(PrclRemInc.getComment());
		    			commentExpandText.setVisibility(TextView.GONE);
		    			commentLabel.setVisibility(TextView.VISIBLE);		    			
		    		}else{
		    			commentLabel.setVisibility(TextView.GONE);
		    			commentText.setVisibility(TextView.GONE); 	
		    			commentExpandText.setVisibility(TextView.GONE);
		    		}
		    		getMoneyButton.setText(getString(R.string.TransferInfo_Receive1));
		    		
		    		AppState.logger.log("TansferInfo","GlobalData.mDataConfirmContainer.getCardName() = " + (String) AppState.cacheMap.get("card_name"), 0);
		    		// Exactly one destination flag picks the text for the where field. The account
		    		// flag shows the cached card name and the card flag shows a fixed label. With
		    		// all three flags false, the method whose code equals AppState.receiveMethod
		    		// is used. Any other combination leaves whereEdit unchanged.
		    		if (!AppState.isToUnistream && !AppState.isToCard && AppState.isToAccount){
		    			whereEdit.setText((CharSequence) AppState.cacheMap.get("card_name"));
		    		}else if (AppState.isToUnistream && !AppState.isToCard && !AppState.isToAccount){
		    			AppState.logger.log("TansferInfo","Юнистрим", 0);
		    			
		    			whereEdit.setText("Юнистрим");
		    			getMoneyButton.setText(getString(R.string.TransferInfo_Receive1));
		    		}else if (!AppState.isToUnistream && AppState.isToCard && !AppState.isToAccount){
		    			AppState.logger.log("TansferInfo","Банковская карта", 0);
		    			
		    			whereEdit.setText("Банковская карта");
		    			getMoneyButton.setText(getString(R.string.TransferInfo_Receive1));
		    		}else if (!AppState.isToUnistream && !AppState.isToCard && !AppState.isToAccount){
		    			// The loop does not stop at a match, so the last entry with the code wins.
		    			// With no match, whereEdit keeps its previous text.
		    			for (PrclGetTransfer info : (ArrayList<PrclGetTransfer>) AppState.transferList){
		        			if (info.getCode().equals(AppState.receiveMethod)){
		        				whereEdit.setText(info.getTitle());
		        			}
		        		}
		    			getMoneyButton.setText(getString(R.string.TransferInfo_Receive1));
		    		}		    	
		    		// The receive button and the destination row are shown for every incoming
		    		// transfer, whichever flag branch ran.
		    		getMoneyButton.setVisibility(TextView.VISIBLE);
		    		whereContainer.setVisibility(RelativeLayout.VISIBLE);
		    		whereLabel.setVisibility(TextView.VISIBLE);
		    	}		    	
	    	}
    	}else{  	
    		AnalyticsTracker.sendScreen("OutcomingTransferScreen");
    		FlurryAgent.logEvent("OutcomingTransferScreen");
	    	
    		// As in the incoming branch, an index at or past the end of the outgoing list leaves
    		// every view as it was.
    		if (AppState.outgoingTransfers == null || AppState.outgoingTransfers.size() <= AppState.transferPos) return;
    		// From here the outgoing layout is filled. It mirrors the incoming name, phone and
    		// comment handling.
    		PrclRemOutgoing PrclRemOut = (PrclRemOutgoing) AppState.outgoingTransfers.get(AppState.transferPos);
		    	titleText.setText(R.string.TransferInfo_TitleOut);
		    	
		    	String nameContact = findContactName(PrclRemOut.getPhone()); 
		    	
		    	String phone;
				String inputPhone = PrclRemOut.getPhone();
				
			
				if (inputPhone.length()==11){
					inputPhone = inputPhone.substring(1, inputPhone.length());
				}
				phone = inputPhone;
		    	
		    	if (nameContact != null && nameContact.length() >0){
		    		nameText.setText(nameContact);		    		
		    		phoneText.setVisibility(TextView.VISIBLE);
		    		phoneText.setText(phone);
		    	}else{
		    		nameText.setText(phone);		    		
		    		phoneText.setVisibility(TextView.GONE);		    			
		    	}		    	
		    	amountText.setText(Utility.formatKopecks(PrclRemOut.getAmount(), true));		    	
		    	// Only outgoing transfers fill the commission field.
		    	commissionText.setText(Utility.formatKopecks(PrclRemOut.getCommission(), true));
		    	
		    	dateText.setText(Utility.getIntegerPart(PrclRemOut.getDate()));		    	
		    	// Utility.getStatusText maps the raw status to display text.
		    	statusText.setText(Utility.getStatusText(this,PrclRemOut.getStatus()));
		    	// dateStatusText gets the raw date, while dateText gets it through getIntegerPart.
		    	dateStatusText.setText(PrclRemOut.getDate());
		    	if (PrclRemOut.getComment().length() > 0 ){
		    		commentText.setText(PrclRemOut.getComment());
		    		commentExpandText.setText(PrclRemOut.getComment());
		    		commentExpandText.setVisibility(TextView.GONE);
		    		commentLabel.setVisibility(TextView.VISIBLE);
		    	}else{
		    		commentLabel.setVisibility(TextView.GONE);
		    		commentText.setVisibility(TextView.GONE);
		    		commentExpandText.setVisibility(TextView.GONE);
		    	}
		    	commissionText.setVisibility(TextView.VISIBLE);
		    	
		    	// INVISIBLE rather than GONE keeps the button's space in the layout.
		    	getMoneyButton.setVisibility(TextView.INVISIBLE);
		    	
		    	cancelButton.setVisibility(TextView.VISIBLE);
		    	cancelButton.setText(R.string.Btn_Withdraw);
		    	// Outgoing transfers have no destination choice, so that row and its label are
		    	// removed.
		    	whereContainer.setVisibility(RelativeLayout.GONE);
		    	whereLabel.setVisibility(TextView.GONE);
    	}    	
    	
    }
    
    
	/**
	 * Order matters here: the layout is set before setupHelpers builds the sliding menu, and every
	 * view is then looked up inside that menu.
	 */
	@Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.transfer_info);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);  
        setupHelpers();
        // BIND_AUTO_CREATE creates the service if needed. The binding is released in onDestroy.
        bindService(new Intent(this, SvConnService.class), serviceConnection, Context.BIND_AUTO_CREATE);
        // Registers this screen with activityLauncher, which finishTopActivity later uses when
        // back is pressed.
        AppState.activityLauncher.pushActivity(this);
        
        balanceEmptyPanel = (LinearLayout) slidingMenu.findViewById(R.id.TransferInfo_BalanceNO);
    	balanceCardPanel = (LinearLayout) slidingMenu.findViewById(R.id.TransferInfo_BalanceCard);
    	balanceContentPanel = (LinearLayout) slidingMenu.findViewById(R.id.TransferInfo_BalanceContent);
    	
    	
    	balanceText = (TextView) slidingMenu.findViewById(R.id.TransferInfo_Balance);
    	cardText = (TextView) slidingMenu.findViewById(R.id.TransferInfo_Card);
        
    	titleText = (TextView) slidingMenu.findViewById(R.id.TransferInfo_Title);
		
		
		nameText = (TextView) slidingMenu.findViewById(R.id.TransferInfo_Name);
		phoneText = (TextView) slidingMenu.findViewById(R.id.TransferInfo_Phone);
		amountText =  (TextView) slidingMenu.findViewById(R.id.TransferInfo_Amount);
		commissionText = (TextView) slidingMenu.findViewById(R.id.TransferInfo_Comiss);
		commissionLabel =  (TextView) slidingMenu.findViewById(R.id.TransferInfo_ComissText);
		
		dateText = (TextView) slidingMenu.findViewById(R.id.TransferInfo_Date);	   	   
		statusText = (TextView) slidingMenu.findViewById(R.id.TransferInfo_Status);
		statusLabel = (TextView) slidingMenu.findViewById(R.id.TransferInfo_StatusText);
		dateStatusText = (TextView) slidingMenu.findViewById(R.id.TransferInfo_DateStatus); 
		
		commentText = (TextView) slidingMenu.findViewById(R.id.TransferInfo_Comment);
		commentLabel = (TextView) slidingMenu.findViewById(R.id.TransferInfo_CommentText);
    	
		getMoneyButton = (Button) slidingMenu.findViewById(R.id.TransferInfo_Btn_GetMoney);
		cancelButton = (Button) slidingMenu.findViewById(R.id.TransferInfo_Btn_Cancel);
		whereContainer = (RelativeLayout) slidingMenu.findViewById(R.id.TransferInfo_WhereContent);
		whereLabel = (TextView) slidingMenu.findViewById(R.id.TransferInfo_WhereText);
		whereImage = (ImageView) slidingMenu.findViewById(R.id.TransferInfo_GetWhere);
		whereEdit = (EditText) slidingMenu.findViewById(R.id.TransferInfo_Where);
		scrollView = (ScrollView) slidingMenu.findViewById(R.id.TransferInfo_Scroll);
		commentExpandText = (TextView)slidingMenu.findViewById(R.id.TransferInfo_CommentExpand);
		// Every listener gets this activity so it can read the shared fields and views.
		uiLogger = new TransferInfoListener(this);		
		commentText.setOnClickListener(new CommentToggleClickListener(this));		
		commentExpandText.setOnClickListener(new CommentCollapseClickListener(this));
		cancelButton.setOnClickListener(new TransferCancelClickListener(this));
		whereImage.setOnClickListener(new CardChooseOpenListener(this));
		whereEdit.setOnClickListener(new CardChooseNavListener(this));		
		
		getMoneyButton.setOnClickListener(new TransferInfoSendClick(this));
					
    }
    
    
    /**
     * Releases what onCreate and setupHelpers acquired: the dialog, the monitor and the service
     * binding.
     */
    @Override
    public void onDestroy() {
    	transferHelper.dismissDialog();
    	statusPoller.unregister();
    	unbindService(serviceConnection);
    	service = null;
    	
    	
    	super.onDestroy();
    }
    
    
    /**
     * For back, premium users only get the menu closed: super.onKeyDown is skipped and false is
     * returned. Everyone else has the routing flags, caches and goodId reset, and the top activity
     * finished, before the default handling runs.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	boolean result = false;
	    switch (keyCode) {
	        case KeyEvent.KEYCODE_BACK:
	        	if(AppState.isPremium){
					AppState.preferences.closeMenu();
					break;
	        	}
				// Resetting these shared fields keeps a later transfer screen from inheriting this
				// screen's destination choice or cached card name.
				AppState.isToUnistream = false;
				AppState.isToCard = false;
				AppState.cacheMap.clear();
				AppState.payData.clear();
				
				AppState.goodId = "";						
				AppState.activityLauncher.finishTopActivity();
				// falls through so the default handling closes the screen
	        default:
	            result = super.onKeyDown(keyCode, event);
	            break;
	    }
	    return result;
    }
    
    
    /**
     * Balances the registerReceiver in onResume, so each pause and resume cycle registers the
     * receiver once.
     */
    @Override
    public void onPause() {
		unregisterReceiver(errorReceiver);	    		
		
    	super.onPause();
    }
    
    
    /**
     * setContent runs before the receiver is registered and before the preferences refresh, so
     * each return to the screen shows the current AppState.transferPos.
     */
    @Override
    public void onResume() {   
    	
    	setContent();
    	receiverFilter = new IntentFilter();       	
	    receiverFilter.addAction("error_answer_server");
    	registerReceiver(errorReceiver, receiverFilter);
    	
    	AppState.preferences.refreshData();
    	
    	super.onResume();
    }
    
    
    /**
     * Assigned in onCreate as a TransferInfoListener built with this activity.
     */
    ScreenTracker uiLogger;    
    
   
}
