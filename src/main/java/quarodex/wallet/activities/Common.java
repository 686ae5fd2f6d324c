package quarodex.wallet.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.slidingmenu.lib.SlidingMenu;

import quarodex.wallet.AnalyticsTracker;
import quarodex.wallet.ItemData;
import quarodex.wallet.LoadingDialog;
import quarodex.wallet.R;
import quarodex.wallet.SlideDrawer.MultiDirectionSlidingDrawer;
import quarodex.wallet.adapter.GalleryAdapter;
import quarodex.wallet.events.ScreenTracker;
import quarodex.wallet.global.AppState;
import quarodex.wallet.services.SvConnService;

/**
 * Home screen with the card gallery, the action buttons and the transfer counter drawer. Back
 * exits only when pressed twice within one second.
 */
public class Common extends Activity {		
	
	/**************************************************************************************
	******************************* [ Объявление переменных ] *****************************
	**************************************************************************************/	
	
	// Обработка двойного нажатия BACK для выхода
	private Handler handler = new Handler();
	/**
	 * Posted 1000 ms after the first Back press and removed when the second press comes in time.
	 */
	private Runnable exitResetTask = new CommonFlagResetRunnable(this);
	
	// Флаг первого нажатия BACK
	boolean backPressed = false;
	
	// Handler для управления потоком на экране
  	Handler uiHandler = new Handler(); 
  	
  	boolean pausedFlag = false;
	boolean stoppedFlag = false;
	boolean readyFlag = false;
	boolean loadedFlag;
	
	Runnable uiTask = new CommonErrorTimeoutRunnable(this);
	Runnable uiUpdateTask = new CommonBlockTimeoutRunnable(this);
	
	LoadingDialog loadingDialog;
	private SlidingMenu slidingMenu;
	ScreenTracker dataCallback;
	
	SvConnService service;
	/**
	 * Cleared in exitApp after unbinding and checked in onDestroy, so unbindService is never
	 * called twice; calling it while unbound throws.
	 */
	boolean serviceBound = false;
	private ServiceConnection serviceConnection = new CommonServiceConnection(this);
	
	//  Объявляем View элементов экрана
	private Button payButton, transferButton, otherButton;
	private ImageView exitButton; 
	private LinearLayout myCardsBlock;
	
	/**
	 * These views are static so that the static refreshCards can reach them. They point at the
	 * views of the most recently created instance.
	 */
	private static Gallery cardGallery;
	private static GalleryAdapter cardAdapter;
	
	private static MultiDirectionSlidingDrawer balanceDrawer;
	private static TextView transferCount, transferText;
	
	/**
	 * Set in onResume when the card list was empty and a placeholder card was inserted; reset in
	 * exitApp.
	 */
	public static boolean needsCardSetup = false;
	
	// Блок кнопок
	private RelativeLayout buttonsBlock;
	
	// Флаг первого запуска onResume
	private boolean firstResume = true;
	
	
	/**************************************************************************************
	***************************** [ Методы класса Common ] *******************************
	**************************************************************************************/

	// Функция, обновляющая галерею
	public static void refreshCards(boolean saveSelection) {		
		
		// Precondition: onCreate must have run, otherwise cardAdapter and cardGallery are null.
		AppState.logger.log("Common", "Обновим адаптер галлереи", 1);
				
		// Обновляем адаптер галлереи
		cardAdapter.clear();
		// The adapter is cleared first so cards are not duplicated. The selection is set only
		// after the adapter is refilled, so the index points at a loaded item.
		cardAdapter.addCards(AppState.cards, saveSelection);  
		
		AppState.logger.log("Common", "GlobalData.mUserInfo.getIndexCard() = " + AppState.userInfo.getIndexCard(), 1);
		
		// Позиционируем на карту, которая выбрана
		cardGallery.setSelection(AppState.userInfo.getIndexCard());
		
		// Обновляем экран		
		AppState.preferences.refreshData();
	}	
		
	
	// Проверяет, отображался ли уже диалог для данного ключа, и отмечает его как отображенный
	private boolean isDialogShown(String key) {
		// The first call for a key stores "yes" and returns false; later calls return true. An
		// empty stored value counts as not shown. When logged out it always returns false, but the
		// key is still marked.
		boolean shown = true;
		
        // Получаем ссылку на файл с настройками
        SharedPreferences preferences = getSharedPreferences("phone_common", Context.MODE_PRIVATE);
        
        // Если еще не отображали
        if (preferences.getString(key, "").equals("")) {        
            SharedPreferences.Editor editor = preferences.edit();
            
            editor.putString(key, "yes");   
            // commit writes synchronously, so the mark is saved before the result is used.
            editor.commit();
            
            shown = false;
        }
        
        // Учитываем только вошедшего юзера
        return AppState.userInfo.isMegafonUser() ? shown : false;
	}
	
	
	// Отобразим диалог
	private void showFirstRunDialog() {
        // Убеждаемся, что юзер вошел и не показываем лишних алертов
        if (AppState.userInfo.isMegafonUser() && !isDialogShown(AppState.userInfo.getLogin())) { 
	        // Shown at most once per user id, and only for a logged-in user.
	        new AlertDialog.Builder(this)
	    		.setTitle(R.string.Common_Dialog_TitleInfo)
	    		.setMessage(R.string.Common_Dialog_TitleMessage)
				.setPositiveButton(R.string.Btn_OK, null)
				.show();
        }    
	}
	
	
	// Функция, производящая выход из приложения
	private void exitApp(boolean isAutorize) {
		
		// Resets the global flags to their start values and clears the cart, transfer and card
		// data. The method ends with finish().
		AppState.logger.log("Common", "Выходим из приложения и очищаем все данные!!!!!!!!!!!!!", 1);
		
		// Сбрасываем все флаги
		AppState.sendInProgress = false;
		AppState.isCanceled = false;
		AppState.isConnected = false;
		AppState.showHints = true;
		AppState.isReqCardList = true;
		AppState.allowBackground = true;
		AppState.enableVibration = true;
		AppState.allowNotifications = true;
		AppState.isLoadCatalog = false;
		AppState.isRefreshing = false;
		AppState.isPaused = false;
		AppState.isLoadTerms = false;
		AppState.isWithoutAuth = false;
		AppState.confirmOrder = true;
		AppState.isReqContacts = true;
		needsCardSetup = false;
		
		// Очищаем элементы корзины и трансферта 
		AppState.incomingTransfers.clear();
		AppState.outgoingTransfers.clear();
		
		// Очищаем список карт
		AppState.cards.clear();
		
		// Чистим модель данных, которую хранили
		AppState.userInfo.reset();
			
		// Called while the service is still bound, before the unbind below.
		service.onTick();
		
		// Отключаем сервис
        if (serviceBound) {
            unbindService(serviceConnection);
            // Cleared so that onDestroy, which runs after finish(), skips a second unbind.
            serviceBound = false;
        }     
		
        // Если нужно перейти к авторизации
        if (isAutorize) {
			// Заканчиваем работу и запускаем форму авторизации
			Intent myIntent = new Intent();
			myIntent.setClass(this, SendAutorization.class);
			// Started before finish() so the authorization screen replaces this one.
			startActivity(myIntent); 
        }			
		
		FlurryAgent.onEndSession(this);
		
		finish();
	}
	
	
	/**
	 * attach must come before getSlidingMenu. onCreate looks up all views through slidingMenu, so
	 * this must run first.
	 */
	private void initHomeBlock() {
		// Статистика
		AnalyticsTracker.sendScreen("HomeScreen"); 
		FlurryAgent.logEvent("HomeScreen");
		
		// Привязываем меню
		AppState.preferences.init(this, R.id.Common_BtnContent);
		slidingMenu = AppState.preferences.getSlidingMenu();	
	}	
		
	
	/**
	 * Both branches reload topCatalogs from the service and leave isLoadCatalog true and isCatalogCache
	 * false, so later calls take the second branch. With both flags false nothing happens.
	 * Requires service to be connected.
	 */
	final void loadCatalogs() {
		AppState.logger.log("Common", "GlobalData.isCatalogCache = " + AppState.isCatalogCache, 1);
		AppState.logger.log("Common", "GlobalData.isLoadCatalog = " + AppState.isLoadCatalog, 1);
			
		// Если нужно загрузить из кэша
		if (AppState.isCatalogCache) {
			// Чистим старые данные по каталогам
			AppState.topCatalogs.clear();				
			// Получаем каталоги
			AppState.topCatalogs = service.getTopCatalogs2();
			
			AppState.logger.log("Common", "GlobalData.mTopCatalogs.size() = " + AppState.topCatalogs.size(), 1);
				
			AppState.isLoadCatalog = true;
			AppState.isCatalogCache = false;
		} 
		// Если каталоги уже загружены
		else if ((!AppState.isCatalogCache) && (AppState.isLoadCatalog)) {
			// Чистим старые данные по каталогам
			AppState.topCatalogs.clear();						
			// Получаем каталоги
			AppState.topCatalogs = service.getTopCatalogs2();
			
			AppState.logger.log("Common", "GlobalData.mTopCatalogs.size() = " + AppState.topCatalogs.size(), 1);
				
			AppState.isLoadCatalog = true;
			AppState.isCatalogCache = false;
			
			// Запоминаем экран
			AppState.settings.saveCache(AppState.currentScreen);				
		}			
	}		
	
	
	
	// Обновляет счетчик переводов и состояние панели
	public void updateBalanceView() {
		// The count is cart items plus transfer items, for example 2 + 1 = 3. A count of 0 hides
		// the number and closes the drawer; a positive count shows it and opens the drawer.
		AppState.userInfo.setCount(AppState.incomingTransfers.size() + AppState.outgoingTransfers.size());
		
		// Устанавливаем число на плашке
		if (AppState.userInfo.getCount() == 0) {
			transferCount.setText("0");
			transferCount.setVisibility(View.GONE);
			transferText.setText(R.string.slide_content_transfer);
			
			// Закрываем панель
			balanceDrawer.close();
		}
		else if (AppState.userInfo.getCount() > 0){
			// Обновляем счетчик
			transferCount.setText("" + AppState.userInfo.getCount());
			transferCount.setVisibility(View.VISIBLE);						
			transferText.setText(R.string.slide_content_transfer1);
			
			// Открываем панель
			balanceDrawer.open();						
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
		setContentView(R.layout.common);
		
	    // Устанавливаем ориентацию экрана
	 	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	    	
	 	// Создаем диалог загрузки
		loadingDialog = new LoadingDialog();
		loadingDialog.createDialog(this);		
		  		
		// Регистрируем активити в лаунчере
		AppState.activityLauncher.setCurrentActivity(this);
		
        // Связываем сервис
        Intent intent = new Intent(this, SvConnService.class);
        bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);                		
		
		// Начальная настройка экрана
		initHomeBlock();
    	
    	// Получаем ссылку на кнопку выхода из приложения
    	exitButton = (ImageView) slidingMenu.findViewById(R.id.Common_Exit);
    	
		// Получаем ссылку на контрол блока списка карт
		myCardsBlock = (LinearLayout) slidingMenu.findViewById(R.id.CommonBlock_MyCards);						 
		
		// Находим разметку на экране
		buttonsBlock = (RelativeLayout) slidingMenu.findViewById(R.id.Common_Buttons_Block);		
		   		
		// Получаем ссылку на галлерею 
		cardGallery = (Gallery) slidingMenu.findViewById(R.id.Common_Gallery);
		 
		// Находим разметку на экране
    	payButton = (Button) buttonsBlock.findViewById(R.id.CommonBlock_BtnPay);
    	transferButton = (Button) buttonsBlock.findViewById(R.id.CommonBlock_BtnTransfer);
    	otherButton = (Button) buttonsBlock.findViewById(R.id.CommonBlock_BtnOther);
    	    	    	    	   
    	// Объявление "выезжайки"
    	balanceDrawer = (MultiDirectionSlidingDrawer) buttonsBlock.findViewById(R.id.CommonBlock_Balance);
    	transferCount = (TextView) slidingMenu.findViewById(R.id.Common_NumTranfer);
    	transferText = (TextView) slidingMenu.findViewById(R.id.Common_NumTransfText);                 
		
		// Адаптер для галлереи
    	cardAdapter = new GalleryAdapter(this); 
    	
        // Связываем адаптер с контролом
        cardGallery.setAdapter(cardAdapter);	
        cardGallery.setClipChildren(false);
        cardAdapter.setGallery(cardGallery);
        
        
        // Applies only when retryCount is exactly this value.
        if (AppState.retryCount == 320) {        	
        	transferText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        }
       
        
        if (AppState.retryCount == 120) {        	
        	// dp values are converted to pixels for the current display and truncated by the cast.
        	// At density 2.0, 50 dp gives 100 px of height and each 10 dp margin gives 20 px.
        	LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
        		LayoutParams.FILL_PARENT, 
        		(int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics())        		
        	);
        	
        	lp.topMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        	lp.bottomMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        	lp.leftMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        	lp.rightMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        	
        	otherButton.setLayoutParams(lp);
        }
        
        
        if (AppState.isSaved) {
        	LinearLayout innerBlock = (LinearLayout) buttonsBlock.findViewById(R.id.CommonBlock_BtnContent_Part1);
        	// At density 1.5, 150 dp gives a height of 225 px.
        	LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
            		LayoutParams.FILL_PARENT, 
            		(int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 150, getResources().getDisplayMetrics())
            );

        	
        	
        	innerBlock.setLayoutParams(lp);
        }
        
        
        
        
        /************************* [ ПОКАЗЫВАЕМ ПОЛЕЗНУЮ ИНФОРМАЦИЯ ]***************************/   
     		
     	// Показываем диалог, если юзер еще ни разу не заходил в аппку
     	showFirstRunDialog();   	
     	
     	
        /************************************ [ СЛУШАТЕЛИ ] ********************************/           
        
     	// Слушатель изменения данных
     	dataCallback = new CommonResponseListener(this);		    	
             
    	// Слушаем клики на галлерее
    	cardGallery.setOnItemClickListener(new BalanceUpdateItemClickListener(this));
    	
    	// Слушаем изменения выделенного элемента на галлерее
    	cardGallery.setOnItemSelectedListener(new CommonItemSelectedListener(this)); 	
     		
    	// Обработчик нажатий на кнопки
    	
    	
    	exitButton.setOnClickListener(new ExitDialogClickListener(this));
    	
    	//Обработчик нажатия на блок списка
    	myCardsBlock.setOnClickListener(new ListTransferClickListener(this));		
    	
    	payButton.setOnClickListener(new NewPayClickListener(this)); 		 		
 		
 		transferButton.setOnClickListener(new TransferInitClickListener(this));
 		
 		otherButton.setOnClickListener(new TopUpClickListener(this));	
		
	}
	
	
	
	/** Вызывается перед завершением работы приложения или активити */	
	public void onDestroy() {
		// Закрываем диалог загрузки
	 	loadingDialog.dismissDialog();
	 	// Отключаем сервис
		if (serviceBound) {
        	// exitApp may already have unbound the service; the flag prevents a second unbind.
        	unbindService(serviceConnection);
        }     				
		service = null;
		super.onDestroy();
	} 		


	/** Обработчики нажатий на клавиши */ 		
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is reported as unhandled (false) unless the default branch runs. The premium case
		// and the first press leave the activity open.
		boolean result = false;
		switch (keyCode){
			case KeyEvent.KEYCODE_BACK:	
				
		    	if (AppState.isPremium) {
		    		AppState.preferences.hideMenu();
		    		break;
		    	}
	    		// Если эмулируем двойной back
				if (!backPressed) {
					backPressed = true;
					// A second press must arrive before this task runs, 1000 ms later, to count as
					// a double press.
					handler.postDelayed(exitResetTask, 1000L);
					// Показываем сообщение с подтверждением выхода из приложения   
					Toast.makeText(this, "Для выхода нажмите еще раз кнопку Back", Toast.LENGTH_SHORT).show();
					break;
				} 
				if (backPressed) {
					// The pending reset is removed before exiting. Control then falls through to
					// the standard Back handling.
					handler.removeCallbacks(exitResetTask);
					// Очищаем все глобальные переменные и выходим из приложения
					exitApp(false);
				}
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
		AppState.logger.log("Common", "Зашли в onResume() из Common", 1);
		
		AppState.preferences.selectButton(1);
		
		// An empty card list gets one selected placeholder card, so the gallery always has an item
		// to select.
		if (AppState.cards.size() <= 0) {
			needsCardSetup = true;
			
			ItemData localData = new ItemData(
				"Мобильный Кошелёк",
				"", false, "", "", "", "'"							
			);
			
			// Выбираем его
			localData.selected = true;
			
			// Cleared so that the list holds exactly this one card.
			AppState.cards.clear();
			// Добавляем карту
			AppState.cards.add(localData);
			
			AppState.logger.log("Common", "GlobalData.Cards.size() = " + AppState.cards.size(), 1);
		}
		
		// Убираем диалог загрузки с экрана
		Common.this.runOnUiThread(new CommonHideProgressRunnable(this));
		
		// Постим в хендлер обновление экрана  
		new Handler().post(new CommonRefreshRunnable(this));
       	
		// The screens opened from here take the server replies over; on return they come here again.
		if (!firstResume) {
			AppState.connection.setListener(dataCallback);
		}
		
		if (firstResume) {
			// Flips to false on the first resume and stays false afterwards.
			firstResume = !firstResume;
		}
		
		super.onResume();
	}
	
}
