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
import android.widget.ListView;

import com.slidingmenu.lib.SlidingMenu;

import quarodex.wallet.ConnectivityMonitor;
import quarodex.wallet.LoadingDialog;
import quarodex.wallet.R;
import quarodex.wallet.adapter.SimpleItemAdapter;
import quarodex.wallet.global.AppState;
import quarodex.wallet.services.SvConnService;

/**
 * Screen offering the three ways listed in addItems. It binds SvConnService in onCreate and
 * unbinds it in onDestroy, so the binding lasts exactly as long as the activity.
 */
public class ChooseGetMoney extends Activity {
	
	/**************************************************************************************
	******************************* [ Объявление переменных ] *****************************
	**************************************************************************************/		
	
	LoadingDialog activityBinder;
	private ConnectivityMonitor sessionHelper;
	SvConnService service;
	private ServiceConnection serviceConnection = new GetMoneyServiceConnection(this);
	
	private SlidingMenu slidingMenu;
	private ListView itemList;
	private SimpleItemAdapter adapter;
	
	
	/**************************************************************************************
	**************************** [ Методы класса ChooseGetMoney ] *************************
	**************************************************************************************/		
	
	
	private void setUpMenu() {
		// attach must run before getSlidingMenu, and setUpMenu must run before any findViewById in
		// onCreate, because views are looked up through slidingMenu.
		AppState.preferences.init(this, R.id.GetMoney_BtnContent);
		slidingMenu = AppState.preferences.getSlidingMenu();
		activityBinder = new LoadingDialog();
		activityBinder.createDialog(this);
		sessionHelper = new ConnectivityMonitor(this);
	}
		
	
	/**
	 * Items are shown in the order added here. The adapter must already exist, so this runs only
	 * after it is created in onCreate.
	 */
	private void addItems() {
		adapter.addItem(getString(R.string.GetMoney_Item1));
		adapter.addItem(getString(R.string.GetMoney_Item2));
		adapter.addItem(getString(R.string.GetMoney_Item3));
	}
	
	
	
	
	/**************************************************************************************
	************************ [ Обработчики событий activity ] *****************************
	**************************************************************************************/
			
	
	/** Вызывается при создании активити */		
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);				
		
		// Устанавливаем контент
		setContentView(R.layout.choose_getmoney);
		
	    // Устанавливаем ориентацию экрана
	 	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	    	
	 	// Общая настройка экрана
	 	setUpMenu();
		
        // Связываем сервис
        Intent intent = new Intent(this, SvConnService.class);
        // This binding is released unconditionally in onDestroy. Every onCreate therefore has to
        // reach this line, or unbindService will fail later.
        bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
		
		// Регистрируем активити в лаунчере
		AppState.activityLauncher.pushActivity(this);
    	
    	// Получаем ссылку на контрол ListView
    	itemList = (ListView) slidingMenu.findViewById(R.id.GetMoney_Choose);		
    	
    	// Адаптер для списка
    	adapter = new SimpleItemAdapter(this);		    	
    	
        // Связываем адаптер с контролом
        itemList.setAdapter(adapter);				
        
        // Добавляем элементы
        addItems();
        
        // Обработчик события нажатия на элемент 
        itemList.setOnItemClickListener(new GetMoneyItemClickListener(this));        
	}
	
	
	/** Вызывается перед завершением работы приложения или активити */	
	public void onDestroy() {
		// Закрываем диалог загрузки
	 	activityBinder.dismissDialog();
	 	// Отключаем ConnectivityMonitor
		sessionHelper.unregister();
		// Отключаем сервис
		unbindService(serviceConnection);				
		// The connection fills in service. Clearing it after unbinding drops the reference to the
		// unbound service.
		service = null;
		super.onDestroy();
	} 		


	/** Обработчики нажатий на клавиши */ 		
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		switch (keyCode){
			case KeyEvent.KEYCODE_BACK:				
		    	// In premium mode Back only hides the menu and returns false without calling
		    	// super, so the activity stays open.
		    	if (AppState.isPremium) {
		    		AppState.preferences.hideMenu();
		    		result = false;
		    		break;
		    	}
		    	// Without premium, control falls through to default. goBack runs first, then the
		    	// standard handling finishes the activity.
		    	AppState.activityLauncher.finishTopActivity(); 
		    	// далее отрабатывает стандартная обработка
			default:
				result = super.onKeyDown(keyCode, event);
				break;
		}
		return result;
	}		
	
	
	/** Вызывается при закрытии активити, когда другая находится на переднем плане */
	public void onPause() {
    	// отключаем получение сообщений от сервиса
    	unregisterReceiver(receiver);
		super.onPause();
	}

	
	// фильтр при получении сообщений от сервиса
	private IntentFilter filter;	
	
	/** Вызывается если после паузы активити опять выводится на передний план */
	public void onResume() {
		// фильтр сообщений от сервиса
		filter = new IntentFilter();
		// регистрация получателя сообщений от сервиса
		registerReceiver(receiver, filter);
		// биндим менюшку
		AppState.preferences.refreshData();						
		// The receiver is registered here and unregistered in onPause, so every resume/pause pair
		// stays balanced. The empty filter matches no broadcasts.
		super.onResume();
	}
 		
	/**
	 * Данный BroadcastReceiver не принимает никаких интентов 
	 */
	private BroadcastReceiver receiver = new GetMoneyReceiver(this);

	
}
