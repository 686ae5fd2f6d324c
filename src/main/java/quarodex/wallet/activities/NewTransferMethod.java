/*
 * Shows the input form for the transfer method whose code equals AppState.receiveMethod, with an
 * optional block showing the balance and card. onCreate sets up the sliding menu, loading dialog
 * and connectivity monitor, binds to SvConnService and pushes itself onto the activity launcher.
 * It then finds its views through the sliding menu and calls updateBalance. loadFields builds the
 * form rows from AppState.transferList and AppState.payData, so it needs contentLayout and
 * titleView, which onCreate looks up. Back closes the menu in premium mode, otherwise it finishes
 * the top activity and also runs the default handling.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.slidingmenu.lib.SlidingMenu;

import java.util.ArrayList;

import quarodex.wallet.ConnectivityMonitor;
import quarodex.wallet.ItemData;
import quarodex.wallet.LoadingDialog;
import quarodex.wallet.R;
import quarodex.wallet.TransferFormBuilder;
import quarodex.wallet.core.parcelables.PrclFieldTransfer;
import quarodex.wallet.core.parcelables.PrclGetTransfer;
import quarodex.wallet.global.AppState;
import quarodex.wallet.events.ScreenTracker;
import quarodex.wallet.services.SvConnService;

public class NewTransferMethod extends Activity 
{
	
	private TextView titleView;
	// Соединение с сервисом
	private ServiceConnection serviceConnection = new NewTransferMethodServiceConnection(this);
	/**
	 * Left unset by onCreate and set to null in onDestroy.
	 */
	SvConnService service;
	private LinearLayout contentLayout;
	LoadingDialog activityHelper;
	/**
	 * Holds the field list of the matched transfer, in its original order.
	 */
	private ArrayList fields;
	private ConnectivityMonitor serviceHelper;
	private LinearLayout noBalanceCardLayout;
	private LinearLayout balanceCard;
	private LinearLayout balanceContentText;
	private TextView balanceText;
	private TextView cardText;
	ScreenTracker dataListener;
	private TransferFormBuilder transferAdapter;
	private SlidingMenu slidingMenu;
	
	
	/**
	 * Picks the first transfer whose code equals AppState.receiveMethod and copies its fields. The
	 * local fields hides the member only inside the match block, so the call after the loop passes
	 * the member. If nothing matches, the member keeps its previous value, which is null on the
	 * first call.
	 */
	final void loadFields()
	{
		// A new builder is created on every call, so rows are never added through an old instance.
		transferAdapter = new TransferFormBuilder(this);
		
		for(Object transMet:AppState.transferList)
		{
			PrclGetTransfer item = (PrclGetTransfer)transMet;
			if(item.getCode().equals(AppState.receiveMethod))
			{
				titleView.setText(item.getTitle());
				ArrayList fields = item.getFields();
				this.fields = new ArrayList(fields.size());
				
				for(Object field:fields)
				{
					PrclFieldTransfer f = (PrclFieldTransfer)field;
					this.fields.add(f);
				}
				break;
			}
		}
		transferAdapter.showTransferRows(contentLayout, fields, AppState.payData);
	}
	
	/**
	 * Must run before the view lookups in onCreate, because it assigns the slidingMenu they
	 * search.
	 */
	private void initServices()
	{	
		AppState.preferences.init(this,R.id.TransMethod_BtnContent);
		slidingMenu= AppState.preferences.getSlidingMenu();
		
		activityHelper = new LoadingDialog();
		activityHelper.createDialog(NewTransferMethod.this);
		
		// Инициализируем для контроля интернет соединения
		serviceHelper = new ConnectivityMonitor(NewTransferMethod.this);
	}
	
	/**
	 * The balance block is shown only when all of these hold: the user check on AppState.userInfo
	 * passes, AppState.isHidden is false, and the first card is neither visible nor selected. In
	 * that case the card's type fills the SummaCommon string and its name fills the card label.
	 * For example, with no cards, or with the first card marked selected, the block is hidden. The
	 * else-if condition is the exact opposite of the outer if, so every call either shows or hides
	 * the block.
	 */
	final void updateBalance()
	{	
		if (AppState.userInfo.isMegafonUser() == true && !AppState.isHidden) {
			if (AppState.cards.size() > 0 && !((ItemData) AppState.cards
					.get(0)).visible && !((ItemData) AppState.cards.get(0)).selected) {
				// Отображаем макет с суммой и номером карты баланса
				balanceContentText.setVisibility(View.VISIBLE);
				noBalanceCardLayout.setVisibility(View.VISIBLE);
				balanceCard.setVisibility(View.GONE);
				
				balanceText.setText( getString(R.string.SummaCommon, ((ItemData) AppState.cards.get(0)).type) );
				cardText.setText( ((ItemData) AppState.cards.get(0)).name );

			} else {
				// Прячем кошелек до выбора метода списания
				balanceContentText.setVisibility(View.GONE);
				
			}
		} else if (!AppState.userInfo.isMegafonUser() || AppState.isHidden) {
			// Прячем кошелек до выбора метода списания
			balanceContentText.setVisibility(View.GONE);
		}
	}
	
	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

			requestWindowFeature(Window.FEATURE_NO_TITLE); 
			setContentView(R.layout.new_transfer_method);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			
			initServices();
			
			// Paired with unbindService in onDestroy; the connection fills in the fields.
			bindService(new Intent(this, SvConnService.class), serviceConnection, Context.BIND_AUTO_CREATE);
			// Registers this screen with the launcher, and finishTopActivity on Back later removes
			// it.
			AppState.activityLauncher.pushActivity(this);
			
			balanceCard = (LinearLayout)slidingMenu.findViewById(R.id.TransMethod_BalanceCard);
	        noBalanceCardLayout = (LinearLayout)slidingMenu.findViewById(R.id.TransMethod_BalanceNO);
			balanceContentText = (LinearLayout)slidingMenu.findViewById(R.id.TransMethod_BalanceContent);
			balanceText = (TextView)slidingMenu.findViewById(R.id.TransMethod_Balance);
			cardText = (TextView)slidingMenu.findViewById(R.id.TransMethod_Card);
			titleView =(TextView)slidingMenu.findViewById(R.id.TransMethod_Title);
			contentLayout = (LinearLayout)slidingMenu.findViewById(R.id.TransMethod_Content);
			// Runs after the balance views are found, because it writes to them.
			updateBalance();
			dataListener = new NewTransferMethodListener(this);
	}

    // Скидываем все, что могли запролнить при создании
  	@Override
  	public void onDestroy()
  	{
  		// Releases the dialog, the connectivity monitor and the service binding that onCreate
  		// created.
  		activityHelper.dismissDialog();
  		serviceHelper.unregister();
  		unbindService(serviceConnection);
  		service = null;
  		super.onDestroy();
  	}
  	
  	
  	@Override
  	public boolean onKeyDown(int keyCode, KeyEvent event) 
  	{

  		switch (keyCode) 
  		{
  			case KeyEvent.KEYCODE_BACK:
  				{
  					if(AppState.isPremium)
  					{
  						AppState.preferences.closeMenu();
  						return false;
  					}

  					AppState.activityLauncher.finishTopActivity();
  					// Unlike the other screens, Back here also calls super after finishing the top
  					// activity, so the default Activity handling runs too.
  					return super.onKeyDown(keyCode, event);
  				}
  			default:
  				{
  					return super.onKeyDown(keyCode, event);
  				}
  		}
  	}
  	
  	
  	@Override
  	public void onPause() 
  	{
  		super.onPause();
  	}
  	
  	@Override
  	public void onResume()
  	{
  		// Menu data is refreshed on every return to the foreground, before super.onResume.
  		AppState.preferences.refreshData();
  		super.onResume();
  	}
}
