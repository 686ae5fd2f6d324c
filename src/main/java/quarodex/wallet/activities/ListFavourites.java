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
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.slidingmenu.lib.SlidingMenu;

import java.util.ArrayList;

import quarodex.wallet.AnalyticsTracker;
import quarodex.wallet.ConnectivityMonitor;
import quarodex.wallet.ItemData;
import quarodex.wallet.LoadingDialog;
import quarodex.wallet.R;
import quarodex.wallet.adapter.PaySimpleAdapter;
import quarodex.wallet.core.parcelables.PrclFavour;
import quarodex.wallet.events.ScreenTracker;
import quarodex.wallet.global.AppState;
import quarodex.wallet.services.SvConnService;

/**
 * Favourites list screen. It stays bound to SvConnService from onCreate to onDestroy. It listens
 * for server error broadcasts only between onResume and onPause.
 */
public class ListFavourites extends Activity {

	private SlidingMenu slidingMenu;

	ScreenTracker favouriteListener;

	// Сервис для связи с сервером
	SvConnService boundService;
	private ServiceConnection serviceConnection = new FavouritesServiceConnection(this);

	// Выбранная позиция в списке избранного, для удаления
	int selectedPosition = -1;

	// Данные по выбранному в списке пункта
	String favouriteId;
	String favouriteName;
	String favouriteKey;

	// Обработчик проверки Интернет соединения
	private ConnectivityMonitor listHelper;
	LoadingDialog syncHelper;
	private TextView emptyView;
	private LinearLayout noBalanceCard;
	private LinearLayout balanceCard;
	private LinearLayout balanceContent;
	private TextView balanceText;
	private TextView cardText;
	private ImageView addButton;
	private ListView favouritesList;
	private PaySimpleAdapter adapter;

	// Слушатель для ошибок
	private BroadcastReceiver errorReceiver = new ServerErrorReceiver(this);
	private IntentFilter errorFilter;

	/**
	 * Обновление блока баланса
	 */
	final void updateBalanceCard() {

		// The no-balance card is shown only to an authorized, non-hidden user whose first goods
		// entry is neither visible nor selected. The else-if is the exact complement of the outer
		// condition, so in every other case the whole balance block is hidden.
		if (AppState.userInfo.isMegafonUser() && !AppState.isHidden) {
			// The size check keeps get(0) from running on an empty goods list.
			if (AppState.cards.size() > 0 && !((ItemData) AppState.cards.get(0)).visible && !((ItemData) AppState.cards.get(0)).selected) {
				balanceContent.setVisibility(LinearLayout.VISIBLE);
				noBalanceCard.setVisibility(LinearLayout.VISIBLE);
				balanceCard.setVisibility(LinearLayout.GONE);

				balanceText.setText(getString(R.string.SummaCommon, ((ItemData) AppState.cards.get(0)).type));
				cardText.setText(((ItemData) AppState.cards.get(0)).name);
			} else {
				balanceContent.setVisibility(LinearLayout.GONE);
			}
		} else if (AppState.isHidden || !AppState.userInfo.isMegafonUser()) {
			balanceContent.setVisibility(LinearLayout.GONE);
		}
	}

    /**
     *Определить, показывалась ли ранее для пользователя информация на экране
     */
	private boolean checkAndMarkShown(String phoneNumber) {
		// Each phone number gets one flag in a private preferences file (mode 0).
		SharedPreferences sharedPreferences = getSharedPreferences("phone_favourites_list", 0);
		// A missing key reads as "" and counts as not shown. The first call for a number stores
		// "yes" and returns false; every later call returns true. commit() writes synchronously,
		// so the mark is on disk before the dialog opens.
		if (sharedPreferences.getString(phoneNumber, "").equals("")) {
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putString(phoneNumber, "yes");
			editor.commit();
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Настройка экрана
	 */
	private void setupScreen() {
		AnalyticsTracker.sendScreen("FavListScreen");
        FlurryAgent.logEvent("FavListScreen");
		// attachMenu has to run before getMenu, and slidingMenu must be set before onCreate looks
		// up views through it.
		AppState.preferences.init(this, R.id.FavList_BtnContent);
		slidingMenu = AppState.preferences.getSlidingMenu();
		// Обработчик изменений состояния Интернет подключения
		listHelper = new ConnectivityMonitor(this);
	}

	/**
	 * Показ диалогового окна с информацей для секции избранного
	 */
	private void showInfoDialogIfNeeded() {
		String phoneNumber = AppState.userInfo.getLogin();
		// The info dialog appears at most once per phone number, on the first visit.
		if (!checkAndMarkShown(phoneNumber)) {
			AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
			dialogBuilder.setTitle(R.string.FavList_Dialog_Info).setMessage(R.string.FavList_Dialog_Message)
					.setPositiveButton(R.string.Btn_OK, null).show();
		}
	}

	/**
	 * Обновление содержимого окна избранное значениями из глобальных массивов
	 */
	final void refreshFavouritesUI() {

		AppState.logger.log("ListFavourites", "changeUI()", 0);

		// Если значение массивов получено, то заполнить поля формы значениями
		if (AppState.favourites != null) {
			AppState.logger.log("ListFavourites", "GlobalData.mFavourites not null", 0);

			// Если список не пустой, то заполнить его значениями из буфера
			// если пустой, то поместить текст, что избранное не содержит
			// значений
			if (AppState.favourites.size() > 0) {
				AppState.logger.log("ListFavourites", "GlobalData.mFavourites > 0", 0);

				emptyView.setVisibility(View.GONE);
				favouritesList.setVisibility(android.widget.ListView.VISIBLE);

				// Clearing first keeps repeated refreshes from duplicating rows. The loop below
				// assumes favourites is an ArrayList of PrclFavour. When the list becomes empty,
				// the adapter keeps its old rows but the list view is hidden.
				adapter.clear();
				// Перебираем все значения в списке избранных и добавляем их с
				// виджет заполнения списка
				for (PrclFavour fav : (ArrayList<PrclFavour>) AppState.favourites) {
					adapter.addItem(fav.getName());
				}

			} else if (AppState.favourites.size() <= 0) {
				AppState.logger.log("ListFavourites", "GlobalData.mFavourites <= 0", 0);

				emptyView.setVisibility(View.VISIBLE);
				favouritesList.setVisibility(View.GONE);

			}
			// Если значения не получены - скрыть список.
		} else {

			AppState.logger.log("ListFavourites", "GlobalData.mFavourites is null", 0);

			// Скрываем список избранных
			emptyView.setVisibility(View.VISIBLE);
			favouritesList.setVisibility(View.GONE);

		}
	};

    /**
     * Удаление элемента из избранного
     */
	private void deleteFavourite() {
		// With isWithoutAuth set, the item is removed by index and no server call is made.
		// selectedPosition must hold a valid index by now, because its initial -1 would make
		// remove throw.
		if (AppState.isWithoutAuth) {
			AppState.logger.log("ListFavourites", "Удаляем избранное с индексом = " + selectedPosition, 0);
			AppState.favourites.remove(selectedPosition);
			AppState.preferences.refreshData();
			refreshFavouritesUI();
		} else {
			// Otherwise the item is deleted by favouriteId. Setting enableVibration before the
			// request makes onFavouritesChanged reload the list from the server instead of only
			// redrawing it.
			AppState.logger.log("ListFavourites", "Удаляем избранное с индексом = " + favouriteId, 0);
			syncHelper.showDialog();
			AppState.enableVibration = true;
			AppState.connection.requestFavoritesDelete(favouriteId);
		}
	}

	/**
	 * Обновление данных в избранном
	 */
	final void onFavouritesChanged() {
		// With isWithoutAuth set, this clears enableVibration and redraws. Otherwise a set flag
		// triggers a reload from the server, and a clear flag redraws the cached list.
		if (AppState.isWithoutAuth) {
			AppState.enableVibration = false;
			refreshFavouritesUI();
		} else {
			if (AppState.enableVibration) {
				AppState.connection.loadFavorites();
			} else {
				refreshFavouritesUI();
			}
		}
	}

	/**
	 * Ids 0 (edit) and 1 (delete) match the items added in onCreateContextMenu. Any other id
	 * returns false so default handling continues.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {

		// Редактировать элемент избранное
		if (item.getItemId() == 0) {
			// Запомнили данные выбранного элемента
			AppState.logger.log("ListFavourites", "GlobalData.mGoodID = " + AppState.goodId, 0);
			// The chosen item reaches EditFav through the shared cache map, not through intent
			// extras.
			AppState.cacheMap.put("favourite_id", favouriteId);
			AppState.cacheMap.put("favourite_name", favouriteName);
			// EditFav.populateForm parses this position, as ListFavouritesTest stores it for EditFavTest.
			AppState.cacheMap.put("favourite_position", ""+selectedPosition);
			AppState.activityLauncher.openActivity(this, EditFav.class);

			// Удалить элемент из избранного
		} else if (item.getItemId() == 1) {
			deleteFavourite();
		} else {
			return false;
		}
		return true;
	}


    /**
     * Создание активити
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Убираем заголовок
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Загружаем разметку для окна
        setContentView(R.layout.listfavourites);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // setupScreen sets slidingMenu, so it must run before the findViewById calls below, which
        // go through slidingMenu rather than the activity.
        setupScreen();

        emptyView = (TextView) slidingMenu.findViewById(R.id.FavList_Empty);
        balanceCard = (LinearLayout) slidingMenu.findViewById(R.id.FavList_BalanceCard);
        balanceContent = (LinearLayout) slidingMenu.findViewById(R.id.FavList_BalanceContent);
        addButton = (ImageView) slidingMenu.findViewById(R.id.FavList_Add);
        noBalanceCard = (LinearLayout) slidingMenu.findViewById(R.id.FavList_BalanceNO);
        balanceText = (TextView) slidingMenu.findViewById(R.id.FavList_Balance);
        cardText = (TextView) slidingMenu.findViewById(R.id.FavList_Card);
        favouritesList = (ListView) slidingMenu.findViewById(R.id.FavList_List);

        adapter = new PaySimpleAdapter(this);
        favouritesList.setAdapter(adapter);

        registerForContextMenu(favouritesList);

        // Bound here and unbound in onDestroy.
        bindService(new Intent(this, SvConnService.class), serviceConnection, Context.BIND_AUTO_CREATE);

        AppState.activityLauncher.pushActivity(this);

        syncHelper = new LoadingDialog();
        syncHelper.createDialog(this);
        // A set enableVibration means a server operation is still pending, so the loading dialog
        // is shown at once.
        if (AppState.enableVibration == true) {
            syncHelper.showDialog();
        }

        showInfoDialogIfNeeded();

        favouriteListener = new ListFavouritesMessageReceiver(this);

        addButton.setOnClickListener(new NewPayClickListener2(this));

        favouritesList.setOnItemLongClickListener(new FavouriteLongClickListener(this));

        favouritesList.setOnItemClickListener(new FavouriteClickListener(this));
    }

	/**
	 * Создание контекстного меню
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		menu.setHeaderTitle("Опции");
		menu.add(0, 0, 0, R.string.FavList_Menu_Item1);
		menu.add(0, 1, 0, R.string.FavList_Menu_Item2);
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	/**
	 * Удаление активити: освобождаем ресурсы и отсоединяемся от сервиса
	 */
	@Override
	public void onDestroy() {
		// Dismissing the dialog keeps it from outliving the activity window. listHelper.unregister
		// pairs with its creation in setupScreen.
		syncHelper.dismissDialog();
		listHelper.unregister();
		unbindService(serviceConnection);
		boundService = null;
		super.onDestroy();
	}

	/**
	 * Обработчик нажатия на кнопку назад
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK: {

			// With isPremium set, back only toggles the menu. It returns without calling super, so
			// the default back action does not run.
			if (AppState.isPremium) {
				AppState.preferences.closeMenu();
				return false;
			}

			// Otherwise the photo list is cleared and goBack runs, and the key is then still
			// passed to super.
			AppState.payData.clear();
			AppState.activityLauncher.finishTopActivity();
		}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Действия при паузе
	 */
	@Override
	public void onPause() {

		// Pairs with registerReceiver in onResume, so the receiver is registered only while the
		// screen is in the foreground.
		unregisterReceiver(errorReceiver);
		super.onPause();

	}

	/**
	 * При восстановлении активити на первом плане
	 */
	@Override
	public void onResume() {
		AppState.logger.log("ListFavourites", "Зашли в onResume() из ListFavourites!!!!!!!!!!!!!!!!!!!!!!!!", 1);

		AppState.isTest = false;

		updateBalanceCard();

		// Интент-фильтр для ошибок
		errorFilter = new IntentFilter();
		// A fresh filter is built on every resume and dropped with the receiver on pause.
		errorFilter.addAction("error_answer_server");
		registerReceiver(errorReceiver, errorFilter);
		AppState.preferences.selectButton(2);
		AppState.preferences.refreshData();

		super.onResume();
	}
}
