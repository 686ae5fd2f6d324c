/*
 * Shows a one-item list for choosing a payment action inside the sliding menu. onCreate builds the
 * menu and list, binds to SvConnService, registers itself as the launcher's current activity and
 * attaches the item click listener. onDestroy releases the binding.
 */
package quarodex.wallet.activities;

import android.app.Activity;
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

public class PayChoose extends Activity 
{
	SvConnService service;
	private ListView list;
	private PayChooseAdapter adapter;
	// Соединение с сервисом
	private ServiceConnection serviceConnection = new PayChooseServiceConnection(this);
	private SlidingMenu slidingMenu;
	
	
	
	/**
	 * Must run before the list lookup in onCreate, because the list is found through the sliding
	 * menu assigned here.
	 */
	private void setupMenu()
	{

		
		AppState.preferences.init(this,R.id.PayChoose_BtnContent);
		slidingMenu= AppState.preferences.getSlidingMenu();
				
	}
	
	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.paychoose);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		setupMenu();
		
		list = (ListView)slidingMenu.findViewById(R.id.PayChoose_List);
		adapter = new PayChooseAdapter(this); 
		list.setAdapter(adapter);
		
		// Соединяемся с сервисом
		Intent intentService = new Intent(PayChoose.this,SvConnService.class);
	    bindService(intentService, serviceConnection, BIND_AUTO_CREATE);
	    
	    //Текущая форма для менеджера
	    AppState.activityLauncher.setCurrentActivity(PayChoose.this);
	    // Exactly one entry is added, with its label and icon.
	    adapter.addItem(getString(R.string.PayChoose_Item1),R.drawable.ic_addpay_item);
		
		
		list.setOnItemClickListener(new PayChooseItemClickListener(this));
		
	}
    
    @Override
	public void onDestroy()
	{
		// Matches the bindService call in onCreate.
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
					}else
					{
					
						// Outside premium mode, the guest flag is cleared before the screen is
						// finished.
						if(AppState.isGuest)
						{
							AppState.isGuest = false;
						}
						
						AppState.activityLauncher.finishTopActivity();
						
					}

				}
			// The non-premium Back branch has no return, so it falls through to here. Back then
			// also gets the default Activity handling after finishTopActivity.
			default:
				{
					return super.onKeyDown(keyCode, event);
				}
		}
	}    
}
