/*
 * Shows a list of payment catalogs and, in a search mode, a flat list of catalog entries, keeping
 * only entries that offer a payment method named "card". onCreate builds the sliding menu, views
 * and adapters, then binds to SvConnService. loadCatalog, refreshList, filterAvailable and
 * filterByCard all query the bound service, so they need the field service to be set first.
 * refreshList picks the view from two flags: searchMode shows searchResults through searchAdapter,
 * otherwise the filtered top catalogs through catalogAdapter. Back steps out of search results,
 * then clears the typed search text, and only then finishes the screen.
 */
package quarodex.wallet.activities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.slidingmenu.lib.SlidingMenu;

import java.util.ArrayList;

import quarodex.wallet.AnalyticsTracker;
import quarodex.wallet.ConnectivityMonitor;
import quarodex.wallet.LoadingDialog;
import quarodex.wallet.R;
import quarodex.wallet.adapter.PayMethodAdapter;
import quarodex.wallet.adapter.PaySimpleAdapter;
import quarodex.wallet.core.parcelables.PrclGoodMetods;
import quarodex.wallet.global.AppState;
import quarodex.wallet.events.ScreenTracker;
import quarodex.wallet.services.SvConnService;

public class NewPay extends Activity {

	SvConnService service;
	private TextView emptyListView;
	/**
	 * Top-level catalog entries for the normal list; refreshList clears and rebuilds this list on
	 * each call, then replaces it with its filtered copy.
	 */
	ArrayList catalogItems;
	TextView titleView;
	EditText findField;
	private ImageView findImage;
	ListView payList;
	private PayMethodAdapter catalogAdapter;
	PaySimpleAdapter searchAdapter;
	/**
	 * Filled by loadCatalog with every child of every top catalog, then replaced by its
	 * card-filtered copy.
	 */
	ArrayList allPayItems = new ArrayList();
	/**
	 * Card-filtered children of the catalog named by AppState.sessionToken; only the string at
	 * index 2 of each entry is shown.
	 */
	ArrayList searchResults;
	ArrayList list;
	boolean searchMode = false;
	/**
	 * Nothing in this class sets this flag to true, but onKeyDown reads it to decide whether Back
	 * clears the search text.
	 */
	boolean searchTyping = false;
	LoadingDialog activityHelper;
	ScreenTracker dataListener;
	private SlidingMenu slidingMenu;
	

	// Соединение с сервисом
	private ServiceConnection serviceConnection = new PayServiceConnection2(this);
	private BroadcastReceiver errorReceiver = new PayErrorReceiver(this);
	private ConnectivityMonitor serviceHelper;
	private IntentFilter filter;
	

	/**
	 * Keeps a top-level entry only if at least one of its children, fetched from the service by
	 * the id at index 1, passes filterByCard. For example, with catalogs A, B and C where none of
	 * B's children has a "card" method, the result is A and C in their original order. This costs
	 * one service call per catalog plus one per child.
	 */
	private ArrayList filterAvailable(ArrayList p_Arr) 
	{
		ArrayList  ar = new ArrayList();
		ArrayList  ch;
		for(Object child : p_Arr)
		{
			 ch = (ArrayList)child;
			 String id = (String)ch.get(1);
			 ArrayList p = service.getCatalogChildren(id);
			 ArrayList sp = filterByCard(p);
			 if(sp.size() > 0 )
			 {
				 ar.add(child);
			 }
		}
		return ar;
	}

	/**
	 * Must run before any findViewById in onCreate, because the views are looked up through the
	 * sliding menu that this method obtains.
	 */
	private void setupMenu() {


		// Отправляем Flurry
		AnalyticsTracker.sendScreen("CatalogScreen");
		FlurryAgent.logEvent("CatalogScreen");
		
		
		AppState.preferences.init(this,R.id.NewPay_BtnContent);
		slidingMenu= AppState.preferences.getSlidingMenu();

	}
	
	
	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.newpay);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		setupMenu();
		
		emptyListView = (TextView)slidingMenu.findViewById(R.id.NewPay_EmptyList);
		titleView = (TextView)slidingMenu.findViewById(R.id.NewPay_Title);
		findField = (EditText)slidingMenu.findViewById(R.id.NewPay_Find);
		findImage = (ImageView)slidingMenu.findViewById(R.id.NewPay_FindImg);
		payList = (ListView)slidingMenu.findViewById(R.id.NewPay_PayList);

		catalogAdapter = new PayMethodAdapter(this);
		searchAdapter = new PaySimpleAdapter(this);

		// Соединяемся с сервисом
		Intent intentService = new Intent(NewPay.this,SvConnService.class);
		// Binding is asynchronous, so service is still null when onCreate returns. Calls that use
		// it must wait for the connection.
		bindService(intentService, serviceConnection, BIND_AUTO_CREATE);

		// Текущая форма для менеджера
		AppState.activityLauncher.setCurrentActivity(NewPay.this);

		catalogItems = new ArrayList();
		searchResults = new ArrayList();
		list = new ArrayList();
		activityHelper = new LoadingDialog();
		activityHelper.createDialog(NewPay.this);

		// Инициализируем для контроля интернет соединения
		serviceHelper = new ConnectivityMonitor(NewPay.this);


		// Если каталог еще не загружен
		AppState.logger.log("NewPay","GlobalData.isLoadCatalog = " + AppState.isLoadCatalog,1);
		// The loading dialog is shown only while isLoadCatalog is false. onDestroy dismisses it.
		if (!AppState.isLoadCatalog) {
			AppState.logger.log("NewPay","Не отмечено, что каталог згружен......",1);
			activityHelper.showDialog();
		}

		// Слушатель событий
		dataListener = new PayEventListener(this);

		// ---- Настраиваем обработчики
		findField.addTextChangedListener(new PayFilterWatcher(this));
		findImage.setOnClickListener(new RequestTspClickListener(this));
		payList.setOnItemClickListener(new PayItemClickListener(this));
		// -----------
	}

	@Override
	public void onDestroy()
	{
		
		// Undoes what onCreate set up: the menu, the service binding from onCreate and the
		// connectivity monitor. It then drops the service reference and dismisses the loading
		// dialog.
		AppState.preferences.closeMenu();
		unbindService(serviceConnection);
		serviceHelper.unregister();
		service = null;
		activityHelper.dismissDialog();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is handled in order. In premium mode it only closes the menu. From search results
		// it returns to the catalog list. With search text typed it clears the text. Otherwise it
		// finishes the top activity. Each handled branch returns false without calling super.
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				try
				{
					if(AppState.isPremium)
					{
						AppState.preferences.closeMenu();
						return false;
					}
					//Вернулись в основной список
					if (searchMode && !searchTyping) {
						//Переключаем заголовок в обычный режим
						if (AppState.topCatalogs != null) 
						{
							if (AppState.topCatalogs.size() <= 0) 
							{
								// A non-null but empty cached list is fetched again from the
								// service before the catalog list is redrawn.
								AppState.topCatalogs = service.getTopCatalogs2();
							}

							if (AppState.isTest) {
								titleView.setText(R.string.NewFav_Title);
							} else {
								titleView.setText(R.string.NewPay_Title);
							}

							searchMode = false;

							if (AppState.topCatalogs.size() > 0) {
								refreshList();
								emptyListView.setVisibility(View.GONE);
								payList.setVisibility(View.VISIBLE);
								return false;
							} else {
								emptyListView.setVisibility(View.VISIBLE);
								payList.setVisibility(View.GONE);
								return false;
							}
						}
						// When AppState.topCatalogs is null, searchMode stays true and the title
						// and list are left as they are.
						return false;
					}

					if (searchTyping && findField.getText().toString().length() > 0) {
						searchTyping = false;
						findField.setText("");
						refreshList();
						return false;
					}
					
					if (!searchTyping && !searchMode) {
						AppState.logger.log("NewPay","GlobalData.mActivityManager.goBack();",1);
						AppState.activityLauncher.finishTopActivity();
						return false;
					}
				}
				catch(Exception ex)
				{
					
				}
			// Any exception from the Back branch is swallowed, and a Back press that matched no
			// branch falls through to here. An example is searchTyping set with an empty search
			// field.
			default:
				{
					return super.onKeyDown(keyCode, event);
				}
		}
	}

	/**
	 * The item id is at index 1 of each entry. An item is kept as soon as one of its methods has
	 * the exact name "card". For example, A with methods card and cash and B with only cash gives
	 * [A]. When the user check on AppState.userInfo passes, every item is kept without a service
	 * call.
	 */
	final ArrayList filterByCard(ArrayList mlist) {
		// Оставляем только элементы с методом оплаты картой
		ArrayList goodList = new ArrayList();
		String id;
		ArrayList methods;

		for (Object method : mlist) {
			ArrayList item = (ArrayList) method;
			//Если тестовый аккаунт, то допускаем все методы
			if (AppState.userInfo.isMegafonUser()) {
				goodList.add(item);
				continue;
			}

			id = (String) item.get(1);
			methods = service.getTestGoodById(id).getMethods();

			for(Object g : methods)
			{
				// Если есть метод кредитной карты
				PrclGoodMetods pr = (PrclGoodMetods)g;
				if (pr.getName().equals("card") ) {
					//То добавляем в список результатов
					goodList.add(item);
					// Stops at the first match so an item is added only once, even if it lists
					// "card" more than once.
					break;
				}
			}
		}

		return goodList;
	}

	/**
	 * When AppState.isLoadCatalog is false, the search field is disabled as well as the empty
	 * label being shown.
	 */
	final void loadCatalog() {
		// Если не загружен, то показываем пустой список
		// Иначе получаем список полученный ранее
		if (!AppState.isLoadCatalog) {
			// Показываем надпись "список пуст"
			emptyListView.setVisibility(View.VISIBLE);
			payList.setVisibility(View.GONE);
			findField.setEnabled(false);
		} else {
			ArrayList userList = new ArrayList();

			if (AppState.topCatalogs != null) {

				//Проходим все элементы
				for (Object item : AppState.topCatalogs) {
					ArrayList ar = (ArrayList) item;
					AppState.logger.log("NewPay","ar.get(2) = " + ((String) ar.get(2)),1);
                    String id = (String) ar.get(1);
					AppState.logger.log("NewPay", "ar.get(1) = " + id, 1);
					//Заполняем поиск
					ArrayList possibleGoods;

					// AppState.isFirstRun chooses which service query supplies the children of
					// each top catalog.
					if(AppState.isFirstRun) 
					{			
						possibleGoods = service.getCatalogChildren(id);
					}else 
					{						
						possibleGoods = service.getCatalogItems(id);
					}						

					for (Object pro : possibleGoods) 
					{
						ArrayList r = (ArrayList) pro;

						allPayItems.add(r);
					}
				}
				allPayItems = filterByCard(allPayItems);
			}

			emptyListView.setVisibility(View.GONE);
			payList.setVisibility(View.VISIBLE);
			findField.setEnabled(true);
			// The list is redrawn only in the loaded branch, after the search field has been
			// enabled.
			refreshList();
		}
	}

	//Попытка синхронизации отображаемого списка
	final void refreshList() {

		//Если стоит флаг ожидания результатов и задан идентификатор, заменяем список отображения
		if (AppState.isWaiting && AppState.sessionToken!=null && AppState.sessionToken.length()>0) {
			// The flag is cleared before the query, so one waiting request switches to search mode
			// only once.
			AppState.isWaiting = false;

			//Получаем содержимое каталога с найденым идентификатором
			searchResults = service.getCatalogChildren(AppState.sessionToken);
			//Фильтруем
			searchResults = filterByCard(searchResults);
			//Переключаемся в режим поиска
			searchMode = true;
		}
		
		if (!searchMode) {
			if (AppState.isTest) {
				titleView.setText(R.string.NewFav_Title);
			} else {
				titleView.setText(R.string.NewPay_Title);
			}

			// Rebuilding from AppState.topCatalogs and filtering runs on every refresh, so each
			// refresh repeats the service calls made by filterAvailable.
			catalogItems.clear();

			if (AppState.topCatalogs != null) 
			{
				for (Object id : AppState.topCatalogs) {
					catalogItems.add((ArrayList) id);
				}
			}

			//Filter only avaliable catalogs
			catalogItems = filterAvailable(catalogItems);
			
			catalogAdapter.clear();
			catalogAdapter.addItems(catalogItems);
			// The adapter is set again on each refresh, because the same ListView switches between
			// catalogAdapter and searchAdapter.
			payList.setAdapter(catalogAdapter);
		} else if (searchMode) {
			//Заполняем поиск напрямую
			searchAdapter.clear();

			if (searchResults != null) {
				//Заполняем поиск
				for (Object result : searchResults) {
					ArrayList possibleRes = (ArrayList) result;
					String name = (String) possibleRes.get(2);
					searchAdapter.addItem(name);
				}
			}
			payList.setAdapter(searchAdapter);
		}
	}

	
	@Override
	public void onPause()
	{
		// Pairs with the registration in onResume, so errorReceiver only gets broadcasts while the
		// screen is in the foreground.
		unregisterReceiver(errorReceiver);
		super.onPause();
	}
	
	@Override
	public void onResume()
	{
		// Регистрируем ресивер для ошибок ответа сервера
		filter = new IntentFilter();
		// Only broadcasts with this action string reach errorReceiver.
		filter.addAction("error_answer_server");
		registerReceiver(errorReceiver, filter);
		
		AppState.preferences.refreshData();
		super.onResume();
	}
	
	
}
