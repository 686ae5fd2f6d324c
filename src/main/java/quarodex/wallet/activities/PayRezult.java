/*
 * Shows the outcome of a payment, transfer or request once it has finished, using values that
 * earlier screens left in AppState.cacheMap and the AppState flags. onCreate finds the views
 * through the sliding menu, binds SvConnService and calls loadPaymentData, which reads the cached
 * values and hands off to buildResultScreen. buildResultScreen picks a branch by transferType and
 * state, then fills the text views and the action list. Each action row is added to the adapter
 * together with a numeric code in actionIds. The result receiver is registered only between
 * onResume and onPause.
 */
package quarodex.wallet.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.InputType;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.slidingmenu.lib.SlidingMenu;

import java.util.ArrayList;

import quarodex.wallet.AnalyticsTracker;
import quarodex.wallet.ItemData;
import quarodex.wallet.ItemGroup;
import quarodex.wallet.LoadingDialog;
import quarodex.wallet.R;
import quarodex.wallet.adapter.PayIconAdapter;
import quarodex.wallet.core.parcelables.PrclRemIncoming;
import quarodex.wallet.core.parcelables.PrclRemOutgoing;
import quarodex.wallet.events.PurchaseTracker;
import quarodex.wallet.global.AppState;
import quarodex.wallet.global.Utility;
import quarodex.wallet.services.SvConnService;

public class PayRezult extends Activity
{      
    private TextView summaText;
    private TextView sumWithComissText;
    private TextView commissionText;
    private TextView balanceText;
    private TextView titleText;
    private TextView cardText;
    private ListView listView;
    private LinearLayout balanceLayout;
    
    private PayIconAdapter adapter;
    
    private IntentFilter filter;
    /**
     * Set by loadPaymentData from cacheMap. transferId is set only when state is "ok" and the
     * screen was not reached from the fill-balance flow.
     */
    String transferId, state, message;
    /**
     * Selects the buildResultScreen branch: -1, 0, 1 or 2. It stays at its default 0 when
     * AppState.isFromFillBalance is set, because loadPaymentData then skips the parse.
     */
    int transferType;
    /**
     * Read only when transferType is -1. A value of -1 makes the code skip the commission parse
     * and the net-sum calculation.
     */
    private float sumWithComis;
    private float comission;
    
    SvConnService connService;
    PurchaseTracker resultListener;
    /**
     * Action codes kept in step with the adapter rows. Every adapter.addItem is followed by one
     * add here, so row i and entry i line up.
     */
    ArrayList actionIds = new ArrayList();
    /**
     * Defaults to false. With false, a successful transferType -1 result shows the net-sum
     * sentence and the refresh/repay/template rows, not the commission details.
     */
    boolean isPaymentMode = false;
    
    private SlidingMenu slidingMenu;
    
    /**
     * Created in loadPaymentData, and onDestroy dismisses it, so onCreate must reach
     * loadPaymentData before the activity is destroyed.
     */
    LoadingDialog helper;   
    
    /**
     * Drops the first character only from 11-character strings; for example "12345678901" becomes
     * "2345678901". Strings of any other length are returned unchanged.
     */
    private String trimPhoneNumber(String number){
    	if(number.length() == 11)
    		number = number.substring(1, number.length());
    	return number;
    }
    /////////////////////////////////////////////////////////////////////////////////
    // инициализируем слайдинг меню
    private void initSlidingMenu(){
    	// Must run before the views are looked up, because onCreate finds every control through
    	// the menu returned here.
    	AppState.preferences.init(this, R.id.PayRez_BtnContent);
    	slidingMenu = AppState.preferences.getSlidingMenu();
    }
    /////////////////////////////////////////////////////////////////////////////////
    // обновляем информацию на экране
    final void updateBalanceCard(){
		// The else-if below tests the exact negation of this condition, so one of the two branches
		// always runs.
		if(AppState.userInfo.isMegafonUser() && !AppState.isHidden){
			// The balance line is filled from the first card only when that card is neither
			// visible nor selected. An empty card list or any other card state hides the whole
			// balance block.
			if(AppState.cards.size() > 0 && !((ItemData)AppState.cards.get(0)).visible
					&& !((ItemData)AppState.cards.get(0)).selected){
				balanceText.setText(getString(R.string.SummaCommon, ((ItemData)AppState.cards.get(0)).type));
				cardText.setText(((ItemData)AppState.cards.get(0)).name);
			}else
				balanceLayout.setVisibility(View.GONE);
		}else if(!AppState.userInfo.isMegafonUser() || AppState.isHidden)
				balanceLayout.setVisibility(View.GONE);
	}
    /////////////////////////////////////////////////////////////////////////////////
    private void loadPaymentData(){
        // получаем данные
        if(!AppState.isFromFillBalance){
        	AppState.logger.log("PayRezult", "GoodID = " + AppState.goodId, 0); 
        	// Throws if "transfer_type" is missing or not numeric, since the cast string goes
        	// straight to parseInt.
        	transferType = Integer.parseInt((String)AppState.cacheMap.get("transfer_type"));
        	AppState.logger.log("PayRezult", "isTransfer = " + transferType, 0);
        	if(transferType == -1)
        		sumWithComis = Utility.parseAmount((String)AppState.cacheMap.get("sum_with_comis"));
        	AppState.logger.log("PayRezult","sumwithcomis = " + sumWithComis, 0);
        	// Commission is parsed only for transferType -1 with a sum present, so for other types
        	// it keeps its default 0.
        	if(transferType == -1){
        		if(sumWithComis != -1)
        			comission = Utility.parseAmount((String)AppState.cacheMap.get("comission"));
        	}
        	AppState.logger.log("PayRezult","comiss = " + comission, 0);
        }
        // The loading dialog is built before the screen is filled, which gives onDestroy a dialog
        // to dismiss.
        helper = new LoadingDialog();
		helper.createDialog(this); 
		
		updateBalanceCard();
                
        // state drives both the message chosen here and the branches in buildResultScreen. Values
        // other than "ok" and "error" leave message unset.
        state = (String)AppState.cacheMap.get("state");   
        if(state.equals("ok")){ 
        	if(!AppState.isFromFillBalance)
        		transferId = (String)AppState.cacheMap.get("transfer_id"); 
        	// On success the message is one of two string resources, chosen by the user-type check
        	// on userInfo.
        	if(AppState.userInfo.isMegafonUser())
        		message = getString(R.string.PayRezult_Summa_Type1);
        	else
        		message = getString(R.string.PayRezult_Summa_Type12);
        }else if(state.equals("error")){
        	// On error the server text cached under "text" is shown as is and also logged.
        	message = (String)AppState.cacheMap.get("text");
        	AppState.logger.log("PayRezult", message, 1);
        }
        
        // Runs after the fields above are filled, since buildResultScreen reads state, message,
        // transferId and the sums.
        buildResultScreen();        
    }
    
    //////////////////////////////////////////////////////////////////////////////
    // отображаем диалог с информацией о переводе
    private void showInfoDialog(){
    	AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle(R.string.PayRezult_TitleInfo);
		dialog.setMessage(R.string.PayRezult_MessageInfo);
		// A null listener means OK only closes the dialog.
		dialog.setPositiveButton(R.string.Btn_OK, null);	
		dialog.show();
	}
    /////////////////////////////////////////////////////////////////////////////////
    // отображаем результаты покупки
    final void buildResultScreen(){    	
    	// Each branch clears the adapter and actionIds before adding rows, so a repeated call
    	// rebuilds the list instead of appending to it.
    	if(transferType == -1){
    		AnalyticsTracker.sendScreen("GoodPayResultScreen");
    		FlurryAgent.logEvent("GoodPayResultScreen");    	
	        titleText.setText(getString(R.string.PayRezult_Title));
	        float summ = 0;
	        if(state.equals("ok")){	
	        	if(sumWithComis != -1){
		        	// Takes the net amount back out of a gross that includes a percentage
		        	// commission. For example, 105 with a commission of 5 gives 105*100/105 = 100,
		        	// and the commission line then shows 5 as sumWithComis - summ.
		        	summ = ((sumWithComis * 100) / (100 + comission));
		        	AppState.logger.log("PayRezult", "summ = " + summ, 0);
	        	}
	        	adapter.clear();
	        	actionIds.clear();
	        	// Payment mode shows the cached message with the gross sum and the commission. The
	        	// other path rebuilds a sentence from the net sum.
	        	if(isPaymentMode){
		        	summaText.setText(message);
		        	if(sumWithComis != -1){
		        		sumWithComissText.setVisibility(View.VISIBLE);
		        		sumWithComissText.setText(getString(R.string.PayRezult_SumWithComiss, sumWithComis));
		        	}
		        	commissionText.setVisibility(View.VISIBLE);
		        	// Two resources are used here: one shows the rate and the absolute commission,
		        	// and the other is for a zero or negative rate.
		        	if(comission > 0) 
		        		commissionText.setText(getString(R.string.PayRezult_Comiss, comission, sumWithComis - summ));
		        	else if(comission <= 0)
		        		commissionText.setText(getString(R.string.PayRezult_Comiss_Type2));
		        	
		//////////////////////////////////////////////////////////////////////////////////////////////////        	
		        	if(AppState.hasError)
		    			adapter.addItem(getString(R.string.PayRezult_Item1), R.drawable.ic_payrez_repay_x);
		    		else
		    			adapter.addItem(getString(R.string.PayRezult_Item1), R.drawable.ic_payrez_repay);
		        	// Code 0 goes with the repay row in every branch where that row appears.
		        	actionIds.add(0);
		        	if(AppState.hasError)
		    			adapter.addItem(getString(R.string.PayRezult_Item2), R.drawable.ic_payrez_receipt_x);
		    		else
		    			adapter.addItem(getString(R.string.PayRezult_Item2), R.drawable.ic_payrez_receipt);
		        	actionIds.add(2);
		        	if(AppState.hasError)
		        		adapter.addItem(getString(R.string.PayRezult_Item3), R.drawable.ic_payrez_savetempl_x);
		        	else
		    			adapter.addItem(getString(R.string.PayRezult_Item3), R.drawable.ic_payrez_savetempl);
		        	actionIds.add(3);
	        	}else{	        		
		        	float sumw = summ;	        	
		        	// The float is turned into a string so it can go through Utility.formatAmount,
		        	// which takes text. If sumWithComis was -1, summ stays 0.
		        	String s = "" + sumw;
			        summaText.setText("Ваш платеж на сумму " + Utility.formatAmount(s) + " руб.  отправлен.");
		        	commissionText.setVisibility(View.GONE);
		        	sumWithComissText.setVisibility(View.GONE);
		        	if(AppState.hasError)
		    			adapter.addItem(getString(R.string.PayRezult_Item5), R.drawable.ic_payrez_update_x);
		    		else
		    			adapter.addItem(getString(R.string.PayRezult_Item5), R.drawable.ic_payrez_update);
		        	actionIds.add(1);
		        	if(AppState.hasError)
		    			adapter.addItem(getString(R.string.PayRezult_Item1), R.drawable.ic_payrez_repay_x);
		    		else
		    			adapter.addItem(getString(R.string.PayRezult_Item1), R.drawable.ic_payrez_repay);
		        	actionIds.add(0);
		        	if(AppState.hasError)
		    			adapter.addItem(getString(R.string.PayRezult_Item3), R.drawable.ic_payrez_savetempl_x);
		    		else
		    			adapter.addItem(getString(R.string.PayRezult_Item3), R.drawable.ic_payrez_savetempl);
		        	actionIds.add(3);
	        	}
	        }else if(state.equals("error") || state.equals("request_funds")){
	    	  	commissionText.setVisibility(View.GONE);
	    	  	sumWithComissText.setVisibility(View.GONE);
	    	  	summaText.setText(message);
	    	  	adapter.clear();
	        	actionIds.clear();
	        	if(AppState.hasError)
	    			adapter.addItem(getString(R.string.PayRezult_Item1), R.drawable.ic_payrez_repay_x);
	    		else
	    			adapter.addItem(getString(R.string.PayRezult_Item1), R.drawable.ic_payrez_repay);
	        	actionIds.add(0);
	        	if(AppState.hasError)
	    			adapter.addItem(getString(R.string.PayRezult_Item3), R.drawable.ic_payrez_savetempl_x);
	    		else
	    			adapter.addItem(getString(R.string.PayRezult_Item3), R.drawable.ic_payrez_savetempl);
	        	actionIds.add(3);
	        	if(AppState.hasError)
	        		adapter.addItem(getString(R.string.PayRezult_Item4), R.drawable.ic_payrez_tomain_x);
	        	else
	        		adapter.addItem(getString(R.string.PayRezult_Item4), R.drawable.ic_payrez_tomain);
	        	actionIds.add(4);	        	
	          }
    	  }else if(transferType == 0){
    		AnalyticsTracker.sendScreen("TransferResultScreen");
    		FlurryAgent.logEvent("TransferResultScreen");
    		titleText.setText(getString(R.string.PayRezult_Title1));
    		  if(state.equals("ok")){     
    		        // The @@ and ## pairs mark spans that Utility.highlightMarkers styles; the
    		        // amount comes from cacheMap "summa".
    		        String sum = "Ваш перевод на сумму @@" + 
    		        Utility.formatAmount((String)AppState.cacheMap.get("summa")) + 
    		        "@@ руб. был успешно совершен.";   		        
    		        summaText.setText(Utility.highlightMarkers(sum));
    		        
    		        // Builds the commission line from the cached rate and "summa_full", wrapping
    		        // the fixed text in ## and the values in @@.
    		        sum = "##Комиссия ##@@" + Utility.formatAmount((String)AppState.cacheMap.get("comission")) + 
    		        		"@@##%; ##@@" + 
    		        		Utility.formatAmount((String)AppState.cacheMap.get("summa_full")) + "@@## руб.##";  		       
    		        sumWithComissText.setText(Utility.highlightMarkers(sum));    		        
    		        commissionText.setVisibility(View.GONE);
    		        // On a successful transfer an info dialog opens on top of the result.
    		        showInfoDialog();
    		      }else if(state.equals("error")){
    	    	  	summaText.setText(message);
    	    	  	commissionText.setVisibility(View.GONE);
    	    	  	sumWithComissText.setVisibility(View.GONE);
    	          }
    		      // These rows are added for both ok and error, with codes 6, 4 and 5.
    		      adapter.clear();
    	    	  actionIds.clear();
    		      if(AppState.hasError)
    				adapter.addItem(getString(R.string.PayRezult_Item7), R.drawable.ic_payrez_repay_x);
    			  else
    				adapter.addItem(getString(R.string.PayRezult_Item7), R.drawable.ic_payrez_repay);
    	    	  actionIds.add(6);
    	    	  if(AppState.hasError)
    	    		adapter.addItem(getString(R.string.PayRezult_Item4), R.drawable.ic_payrez_tomain_x);
    			  else
    				adapter.addItem(getString(R.string.PayRezult_Item4), R.drawable.ic_payrez_tomain);
    	    	  actionIds.add(4);
    	    	  if(AppState.hasError)
    	    		adapter.addItem(getString(R.string.PayRezult_Item6), R.drawable.ic_payrez_tolist_x);
    			  else
    				adapter.addItem(getString(R.string.PayRezult_Item6), R.drawable.ic_payrez_tolist);
    	    	  actionIds.add(5);
      	}else if(transferType == 1){  
      		// This branch handles a cached incoming or outgoing transfer found by transferId. It
      		// always clears cacheMap and removes the matched incoming item at the end.
      		titleText.setText(getString(R.string.PayRezult_Title1));
      		PrclRemIncoming remittance = null;
      		if(state.equals("ok")){     
      			PrclRemOutgoing remittanceOut = null;
      			// Each loop breaks on the first reference equal to transferId. When nothing
      			// matches, the variable is reset to null after the last check.
      			if(!AppState.isWithdrawn){
	      			for(int i = 0; i < AppState.incomingTransfers.size(); i++){
	      				remittance = (PrclRemIncoming)AppState.incomingTransfers.get(i);
	      				if(remittance.getReference().equals(transferId))
	      					break;
	      				remittance = null;
	      			}
      			}else{
      				for(int i = 0; i < AppState.outgoingTransfers.size(); i++){
	      				remittanceOut = (PrclRemOutgoing)AppState.outgoingTransfers.get(i);
	      				if(remittanceOut.getReference().equals(transferId))
	      					break;
	      				remittanceOut = null;
	      			}
      			}
      			String sum = "";
      			// The AppState flags pick one sentence. Rejected needs none of the destination
      			// flags, and each destination case needs its own flag alone. If no combination
      			// matches or no transfer was found, sum stays empty.
      			if(AppState.isRejected && !AppState.isToUnistream && !AppState.isToCard && !AppState.isWithdrawn){
      				if(remittance != null)
      				sum = "Денежный перевод на сумму " + Utility.formatKopecks(remittance.getAmount(), true) + " от номера " 
      						+ trimPhoneNumber(remittance.getPhone()) + " отклонен";
      				// The rejected flag is reset here so the next result does not show a rejection
      				// again.
      				AppState.isRejected = false;
      			}else if(remittance != null && !AppState.isRejected && !AppState.isToUnistream && !AppState.isToCard && AppState.isToAccount && !AppState.isWithdrawn){
      				sum = "Денежный перевод на сумму " + Utility.formatKopecks(remittance.getAmount(), true) +  " от номера " 
      						+ trimPhoneNumber(remittance.getPhone()) + " зачислен на баланс телефона " 
      						+ trimPhoneNumber(AppState.userInfo.getLogin()) + ".";
      			}else if(remittance != null && !AppState.isRejected && AppState.isToUnistream && !AppState.isToCard && !AppState.isToAccount && !AppState.isWithdrawn){
      				sum = "Денежный перевод на сумму " + Utility.formatKopecks(remittance.getAmount(), true) + " от номера " 
      						+ trimPhoneNumber(remittance.getPhone()) + " зачислен в систему Юнистрим.";
      			}else if(remittance != null && !AppState.isRejected && !AppState.isToUnistream && AppState.isToCard && !AppState.isToAccount && !AppState.isWithdrawn){
      				sum = "Денежный перевод на сумму " + Utility.formatKopecks(remittance.getAmount(), true) + " от номера " 
      						+ trimPhoneNumber(remittance.getPhone()) + " зачислен на карту " 
      						+ (String)AppState.cacheMap.get("card_number") + ".";
      			}else if(!AppState.isRejected && !AppState.isToUnistream && !AppState.isToCard && !AppState.isToAccount && AppState.isWithdrawn){
      				// isWithdrawn is reset once used so the next result is read from incomingTransfers
      				// again.
      				AppState.isWithdrawn = false;
      				// A withdrawal is reported from the outgoing list by its reference and amount.
      				if(remittanceOut != null)
      				sum = "Перевод №" + remittanceOut.getReference() + " на сумму " + Utility.formatKopecks(remittanceOut.getAmount(), true) 
      						+ " успешно отозван.";
      			}
      			summaText.setText(sum);
      			commissionText.setVisibility(View.GONE);
      			sumWithComissText.setVisibility(View.GONE);
      		}else if(state.equals("error")){
    	  		// The error text size starts from a value scaled by message length. When there is
    	  		// no error flag and AppState.retryCount equals one of the four listed values, it
    	  		// is replaced by a fixed dip size.
    	  		float s = Utility.adjustTextSize(message.length(), (summaText.getTextSize()));
    	  		if(!AppState.hasError){
	    	  		switch(AppState.retryCount){
	    	  			case 120:
	    	  				s = 10.0f;
	    	  				break;
	    	  			case 160:
	    	  				s = 13.0f;
	    	  				break;
	    	  			case 240:
	    	  				s = 15.0f;
	    	  				break;
	    	  			case 320:
	    	  				s = 20.0f;
	    	  				break;
	    	  		}
    	  		}
    	  		// The size is applied in dip units, whether it came from adjustTextSize or from
    	  		// the switch.
    	  		summaText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, s);
    	  		summaText.setText(message);
    	  		commissionText.setVisibility(View.GONE);
      			sumWithComissText.setVisibility(View.GONE);
          	}
      		adapter.clear();
	    	actionIds.clear();
      		if(AppState.hasError)
      			adapter.addItem(getString(R.string.PayRezult_Item8), R.drawable.ic_payrez_repay_x);
      		else
      			adapter.addItem(getString(R.string.PayRezult_Item8), R.drawable.ic_payrez_repay);
	    	actionIds.add(6);
	    	// The cache is emptied here, after the result text has been read from it, so later
	    	// screens start without these values.
	    	AppState.cacheMap.clear();
	    	if(AppState.hasError)
  	    		adapter.addItem(getString(R.string.PayRezult_Item4), R.drawable.ic_payrez_tomain_x);
			else
				adapter.addItem(getString(R.string.PayRezult_Item4), R.drawable.ic_payrez_tomain);
	    	actionIds.add(4);
	    	if(AppState.hasError)
	    		adapter.addItem(getString(R.string.PayRezult_Item6), R.drawable.ic_payrez_tolist_x);
  			else
  				adapter.addItem(getString(R.string.PayRezult_Item6), R.drawable.ic_payrez_tolist);
	    	actionIds.add(5);
	    	// Drops the handled transfer from the incoming list; when no match was found, the
	    	// argument is null.
	    	AppState.incomingTransfers.remove(remittance);
    	}else if(transferType == 2){
    		titleText.setText(getString(R.string.PayRezult_Title2));
    		// Requests show a fixed SMS-wait message on success and the cached message otherwise.
    		// The repay row here uses code 7 instead of 0.
    		String sum = "";
    		if(state.equals("ok"))
    			sum = "Ваш запрос обрабатывается. Ожидайте результата по SMS";
    		else
    			sum = message;
    		summaText.setText(sum);
    		commissionText.setVisibility(View.GONE);
  			sumWithComissText.setVisibility(View.GONE);
    		adapter.clear();
    		actionIds.clear();
    		if(AppState.hasError)
      			adapter.addItem(getString(R.string.PayRezult_Item1), R.drawable.ic_payrez_repay_x);
      		else
      			adapter.addItem(getString(R.string.PayRezult_Item1), R.drawable.ic_payrez_repay);
	    	actionIds.add(7);
	    	if(AppState.hasError)
	    		adapter.addItem(getString(R.string.PayRezult_Item2), R.drawable.ic_payrez_receipt_x);
      		else
      			adapter.addItem(getString(R.string.PayRezult_Item2), R.drawable.ic_payrez_receipt);
	    	actionIds.add(2);
	    	if(AppState.hasError)
	    		adapter.addItem(getString(R.string.PayRezult_Item4), R.drawable.ic_payrez_tomain_x);
      		else
      			adapter.addItem(getString(R.string.PayRezult_Item4), R.drawable.ic_payrez_tomain);
	    	actionIds.add(4);
    	}
    }
    /////////////////////////////////////////////////////////////////////////////////
    // показываем диалог для ввода email'а
    final void showEmailDialog(){
    	// The field accepts email text and suggests every filter string of every ItemGroup in
    	// AppState.contacts.
    	AutoCompleteTextView edit = new AutoCompleteTextView(this);
    	edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
    	ArrayList arrayList = new ArrayList();
    	for(Object item : AppState.contacts){
    		for(String name : (ArrayList<String>)((ItemGroup)item).getFilters())
    			arrayList.add(name);
    	}  
    	ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, arrayList);
    	edit.setAdapter(adapter);
    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
    	builder.setTitle(R.string.PayRezult_DialogMail_Title);
    	builder.setMessage(R.string.PayRezult_DialogMail_Message);
    	builder.setView(edit);
    	// The Send handler gets the edit field so it can read the typed address when pressed.
    	builder.setPositiveButton(R.string.Btn_Send, new TicketEmailClickListener(this, edit));
    	builder.setNegativeButton(R.string.Btn_Cancel, null);
    	builder.show();
    }
    ////////////////////////////////////////////////////////////////////////////////
    private ServiceConnection connection = new PayRezultServiceConnection(this);
        
    ////////////////////////////////////////////////////////////////////////////////    
    private BroadcastReceiver resultReceiver = new PayRezultReceiver(this);
    ///////////////////////////////////////////////////////////////////////////////
    /** Called when the activity is first created. */
    public void onCreate(Bundle icicle) {
        // The title feature is requested before setContentView, because Android accepts window
        // features only before content is set.
        super.onCreate(icicle);       
         
        // убираем заголовок окна     
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        // загружаем разметку в наш класс
        setContentView(R.layout.payrezult);
        
        // Locks the screen to portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        initSlidingMenu();
        
        // находим нужные контролы в xml-разметке
        balanceLayout = (LinearLayout)slidingMenu.findViewById(R.id.PayRez_BalanceContent);
        summaText = (TextView)slidingMenu.findViewById(R.id.PayRez_Summa);
        sumWithComissText = (TextView)slidingMenu.findViewById(R.id.PayRez_SummWithComiss);
        commissionText = (TextView)slidingMenu.findViewById(R.id.PayRez_Comiss);
        balanceText = (TextView)slidingMenu.findViewById(R.id.PayRez_Balance);
        cardText = (TextView)slidingMenu.findViewById(R.id.PayRez_Card);
        titleText = (TextView)slidingMenu.findViewById(R.id.PayRez_Title);
        listView = (ListView)slidingMenu.findViewById(R.id.PayRez_List);
        // The adapter is attached before loadPaymentData runs, since buildResultScreen fills it.
        adapter = new PayIconAdapter(this);
        listView.setAdapter(adapter);        
        
        // создаем объект Intent для сервиса
        Intent intent = new Intent(this, SvConnService.class);
        
        // Bound here and unbound in onDestroy.
        bindService(intent, connection, BIND_AUTO_CREATE);
        
        // добавляем ссылку на вызывающее activity 
        AppState.activityLauncher.pushActivity(this);        
        
        // получаем данные покупки для вывода на экран
        loadPaymentData();
        
        // Created after the screen is built.
        resultListener = new PayRezultListener(this);
        
        // The click handler receives the activity, so it can reach actionIds and the other fields.
        listView.setOnItemClickListener(new PayRezultItemClickListener(this));
    }    
    
//////////////////////////////////////////////////////////////////////////
  @Override
  public void onDestroy(){
      // Relies on helper having been created during onCreate.
      helper.dismissDialog();
      unbindService(connection);
      connService = null;
      super.onDestroy();
  }  
  
  ///////////////////////////////////////////////////////////////////////////////
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event){
	  switch(keyCode){
	  	case KeyEvent.KEYCODE_BACK:
	  		// Back closes the sliding menu only when AppState.isPremium is set.
	  		if(AppState.isPremium)
	  			AppState.preferences.closeMenu();
	  		break;
	  }
	  // Returns false for every key, reporting it as not consumed.
	  return false;
  }
    
  //////////////////////////////////////////////////////////////////
  @Override
  public void onPause(){
	  // Paired with the registration in onResume.
	  unregisterReceiver(resultReceiver);
	  super.onPause();
  }
  
  //////////////////////////////////////////////////////////////////
  @Override
  public void onResume(){
	  // инициализируем receiver 
      filter = new IntentFilter();
      // задаем параметры
      filter.addAction("quarodex.mfexpress.transfer_result");
      // Listens for the transfer-result action and the server-error action, delivered to
      // PayRezultReceiver while the screen is in the foreground.
      filter.addAction("error_answer_server");
      // регистрируем
      registerReceiver(resultReceiver, filter);
      // Asks the preferences object to refresh its data each time the screen comes back to the
      // foreground.
      AppState.preferences.refreshData();
	  super.onResume();
  }
    
}
