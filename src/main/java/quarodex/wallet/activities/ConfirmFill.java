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

import quarodex.wallet.AnalyticsTracker;
import quarodex.wallet.ConnectivityMonitor;
import quarodex.wallet.ItemData;
import quarodex.wallet.LoadingDialog;
import quarodex.wallet.R;
import quarodex.wallet.events.ScreenTracker;
import quarodex.wallet.global.AppState;
import quarodex.wallet.services.SvConnService;

/**
 * Top-up confirmation screen. It shows the source and amount from AppState.cacheMap plus a balance
 * block that depends on login and on the first card.
 */
public class ConfirmFill extends Activity {
	
	/**************************************************************************************
	******************************* [ Объявление переменных ] *****************************
	**************************************************************************************/		
	
	LoadingDialog activityBinder;
	private ConnectivityMonitor sessionHelper;
	SvConnService service;
	private ServiceConnection serviceConnection = new ConfirmFillServiceConnection(this);
	
	ScreenTracker dataCallback;
	
	private SlidingMenu slidingMenu;
	
	// Блока "Источник" кнопки "Пополнить счет" и сумма
	private TextView sourceText;
	TextView amountText;
	private Button fillButton;
	
	// Блоки, которые меняются в зависимости от наличия карт
	private LinearLayout noBalanceBlock, cardBalanceBlock, balanceContent;
	private TextView balanceText, cardText;
	
	
	/**************************************************************************************
	***************************** [ Методы класса ConfirmFill ] ***************************
	**************************************************************************************/		
	
	
	private void setUpScreen() {
		// Статистика
		AnalyticsTracker.sendScreen("TopupConfirmScreen"); 
		FlurryAgent.logEvent("TopupConfirmScreen");
		
		// attach must come before getSlidingMenu, and all views in onCreate are found through
		// slidingMenu.
		AppState.preferences.init(this, R.id.ConfirmFill_BtnContent);
		slidingMenu = AppState.preferences.getSlidingMenu();
		activityBinder = new LoadingDialog();
		activityBinder.createDialog(this);
		sessionHelper = new ConnectivityMonitor(this);
	}
	
	
	// Обновляет блок с информацией о балансе
	final void updateBalanceBlock() {
		// Logged in and not hidden: if the first card is neither visible nor selected,
		// noBalanceBlock shows that card's type and name. Otherwise, including an empty card list,
		// the whole balance area is hidden. Logged out or hidden also hides it.
		if (AppState.userInfo.isMegafonUser() && !AppState.isHidden) {
			if (
				(AppState.cards.size() > 0) && 
				(!((ItemData) AppState.cards.get(0)).visible) &&
				(!((ItemData) AppState.cards.get(0)).selected)		
			) {
				balanceContent.setVisibility(View.VISIBLE);
				noBalanceBlock.setVisibility(View.VISIBLE);
				cardBalanceBlock.setVisibility(View.GONE); 
				
				// Форматируем текст для отображения баланса "этой" карты
				balanceText.setText(getString(R.string.SummaCommon, ((ItemData) AppState.cards.get(0)).type));
				
				// Пишем текст
				cardText.setText(((ItemData) AppState.cards.get(0)).name);
					
			} else {
				balanceContent.setVisibility(View.GONE);
			}
		} else {
			if ((!AppState.userInfo.isMegafonUser()) || (AppState.isHidden)) {
				balanceContent.setVisibility(View.GONE);
			}
		}
	}		
		
	
	private void fillSourceFields() {
		// Получаем данные, переданные с предыдущей формы
		String cardName = (String) AppState.cacheMap.get("card_name");
		String summa = (String) AppState.cacheMap.get("summa");
		
		if (cardName != null) {
			if (cardName.length() > 0)
				sourceText.setText(cardName);
		}
		
		if (summa != null) {
			if (summa.length() > 0)		
				amountText.setText(summa);
		}
	}
	
	
	
	
	/**************************************************************************************
	************************ [ Обработчики событий activity ] *****************************
	**************************************************************************************/
			
	
	/** Вызывается при создании активити */		
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);				
		
		// Устанавливаем контент
		setContentView(R.layout.confirm_fill);
		
	    // Устанавливаем ориентацию экрана
	 	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	    	
	 	// Общая настройка экрана
	 	setUpScreen();
		
        // Связываем сервис
        Intent intent = new Intent(this, SvConnService.class);
        // Released unconditionally in onDestroy, so this bind must always happen in onCreate.
        bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
		
		// Регистрируем активити в лаунчере
		AppState.activityLauncher.pushActivity(this);
    	
    	// Получаем ссылки на контролы
		sourceText = (TextView) slidingMenu.findViewById(R.id.ConfirmFill_Source);		
		amountText = (TextView) slidingMenu.findViewById(R.id.ConfirmFill_Amount);
		fillButton = (Button) slidingMenu.findViewById(R.id.ConfirmFill_Fill);
		
		// Блоки баланса
		noBalanceBlock = (LinearLayout) slidingMenu.findViewById(R.id.ConfirmFill_BalanceNO);
		cardBalanceBlock = (LinearLayout) slidingMenu.findViewById(R.id.ConfirmFill_BalanceCard);
		balanceContent = (LinearLayout) slidingMenu.findViewById(R.id.ConfirmFill_BalanceContent);
		// TextView'сы
		balanceText = (TextView) slidingMenu.findViewById(R.id.ConfirmFill_Balance);
		// All views must be found before fillSourceFields and updateBalanceBlock, which write to
		// them.
		cardText = (TextView) slidingMenu.findViewById(R.id.ConfirmFill_Card);
		
		// Заполняем поля
		fillSourceFields();		
		// Обновим блок с информацией по счету
		updateBalanceBlock();
		
		// Слушатель изменения данных
		dataCallback = new ConfirmFillListener(this);
		
		// Обработчик кнопки "Пополнить"
		fillButton.setOnClickListener(new ConfirmFillButtonClick(this));
	}
	
	
	/** Вызывается перед завершением работы приложения или активити */	
	public void onDestroy() {
		// Закрываем диалог загрузки
	 	activityBinder.dismissDialog();
	 	// Отключаем ConnectivityMonitor
		sessionHelper.unregister();
		// Отключаем сервис
		unbindService(serviceConnection);				
		// The connection fills in service; it is cleared after unbinding.
		service = null;
		super.onDestroy();
	} 		


	/** Обработчики нажатий на клавиши */ 		
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		switch (keyCode){
			case KeyEvent.KEYCODE_BACK:				
		    	// In premium mode Back only hides the menu and returns false without calling
		    	// super. Otherwise goBack runs, then the standard handling.
		    	if (AppState.isPremium) {
		    		AppState.preferences.hideMenu();
		    		result = false;
		    		break;
		    	}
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
		super.onPause();
	} 
	
	
	/** Вызывается если после паузы активити опять выводится на передний план */
	public void onResume() {
		// биндим менюшку
		AppState.preferences.refreshData();		
		super.onResume();
	}
 		
}
