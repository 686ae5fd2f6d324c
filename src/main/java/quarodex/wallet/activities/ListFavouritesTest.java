package quarodex.wallet.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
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
import java.util.HashMap;
import java.util.Map;

import quarodex.wallet.AnalyticsTracker;
import quarodex.wallet.ItemData;
import quarodex.wallet.LoadingDialog;
import quarodex.wallet.R;
import quarodex.wallet.adapter.PaySimpleAdapter;
import quarodex.wallet.core.parcelables.PrclFavour;
import quarodex.wallet.events.ScreenTracker;
import quarodex.wallet.global.AppState;
import quarodex.wallet.services.SvConnService;

/**
 * Favourites list screen, bound to SvConnService from onCreate to onDestroy. It registers no error
 * receiver and no connectivity monitor, so pause and destroy have nothing of that kind to release.
 */
public class ListFavouritesTest extends Activity {

	private SlidingMenu slidingMenu;

	ScreenTracker favouriteListener;

	// Сервис для связи с сервером
	SvConnService boundService;
	private ServiceConnection serviceConnection = new FavouritesServiceConnection2(this);

	// Выбранная позиция в списке избранного, для удаления
	int selectedPosition = -1;

	// Данные по выбранному в списке пункта
	String favouriteId;
	String favouriteName;
	String favouriteKey;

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


	/**
	 * Обновление блока баланса
	 */
	final void updateBalanceCard() {

		// The no-balance card is shown only to an authorized, non-hidden user whose first goods
		// entry is neither visible nor selected. The else-if is the exact complement, so otherwise
		// the balance block is hidden.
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
		} else if ((AppState.isHidden || !AppState.userInfo.isMegafonUser())) {
			balanceContent.setVisibility(LinearLayout.GONE);
		}
	}

    /**
     *Определить, показывалась ли ранее для пользователя информация на экране
     */
	private boolean checkAndMarkShown(String phoneNumber) {
		SharedPreferences sharedPreferences = getSharedPreferences("phone_favourites_list", 0);
		// A missing key reads as "" and counts as not shown. The first call per phone number
		// stores "yes" and returns false; later calls return true. commit() writes synchronously.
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

		// attachMenu must run before getMenu, and slidingMenu must be set before onCreate finds
		// views through it.
		AppState.preferences.init(this, R.id.FavList_BtnContent);
		slidingMenu = AppState.preferences.getSlidingMenu();
	}

	/**
	 * Показ диалогового окна с информацей для секции избранного
	 */
	private void showInfoDialogIfNeeded() {
		String phoneNumber = AppState.userInfo.getLogin();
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

		AppState.logger.log("ListFavouritesTest", "changeUI()", 0);

		// Если значение массивов получено, то заполнить поля формы значениями
		if (AppState.favourites != null) {
			AppState.logger.log("ListFavouritesTest", "GlobalData.mFavourites not null", 0);

			// Если список не пустой, то заполнить его значениями из буфера
			// если пустой, то поместить текст, что избранное не содержит
			// значений
			if (AppState.favourites.size() > 0) {
				AppState.logger.log("ListFavouritesTest", "GlobalData.mFavourites > 0", 0);

				emptyView.setVisibility(View.GONE);
				favouritesList.setVisibility(android.widget.ListView.VISIBLE);

				// Clearing first keeps repeated refreshes from duplicating rows. The loop assumes
				// favourites is an ArrayList of PrclFavour.
				adapter.clear();
				// Перебираем все значения в списке избранных и добавляем их с
				// виджет заполнения списка
				for (PrclFavour fav : (ArrayList<PrclFavour>) AppState.favourites) {
					adapter.addItem(fav.getName());
				}

			} else if (AppState.favourites.size() <= 0) {
				AppState.logger.log("ListFavouritesTest", "GlobalData.mFavourites <= 0", 0);

				emptyView.setVisibility(View.VISIBLE);
				favouritesList.setVisibility(View.GONE);

			}
			// Если значения не получены - скрыть список.
		} else {

			AppState.logger.log("ListFavouritesTest", "GlobalData.mFavourites is null", 0);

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
		// selectedPosition must be a valid index, because the initial -1 would make remove throw.
		if (AppState.isWithoutAuth) {
			AppState.logger.log("ListFavouritesTest", "Удаляем избранное с индексом = " + selectedPosition, 0);
			AppState.favourites.remove(selectedPosition);
			AppState.preferences.refreshData();
			refreshFavouritesUI();
		} else {
			// Otherwise the item is deleted by favouriteId. Setting enableVibration first makes
			// onFavouritesChanged reload from the server rather than only redraw.
			AppState.logger.log("ListFavouritesTest", "Удаляем избранное с индексом = " + favouriteId, 0);
        	syncHelper.showDialog();
        	AppState.enableVibration = true;

        	// Both trackers record the delete before the request is sent, so the event is logged
        	// whatever the server answers.
        	AnalyticsTracker.sendEvent("fav", "delete", AppState.goodId, 0L);
        	Map<String, String> param = new HashMap<String, String>();
        	param.put("Action", "delete");
        	FlurryAgent.logEvent("fav", param);

			AppState.connection.requestFavoritesDelete(favouriteId);
		}
	}

	/**
	 * Обновление данных в избранном
	 */
	final void onFavouritesChanged() {
		// With isWithoutAuth set, this clears enableVibration and redraws. Otherwise a set flag
		// triggers a reload, and a clear flag redraws the cached list.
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
	 * Ids 0 (edit) and 1 (delete) match onCreateContextMenu. Other ids return false.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {

		// Редактировать элемент избранное
		if (item.getItemId() == 0) {
			// Запомнили данные выбранного элемента
			AppState.logger.log("ListFavouritesTest", "GlobalData.mGoodID = " + AppState.goodId, 0);
			AppState.cacheMap.put("favourite_id", favouriteId);
			AppState.cacheMap.put("favourite_name", favouriteName);
			// The position is stored as a decimal string, so 3 becomes "3". It stays -1 until a
			// row sets selectedPosition.
			AppState.cacheMap.put("favourite_position", ""+selectedPosition);
			AppState.activityLauncher.openActivity(this, EditFavTest.class);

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

        // setupScreen sets slidingMenu and must run before the findViewById calls below.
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
        // A set enableVibration means a server operation is pending, so the loading dialog shows
        // immediately.
        if (AppState.enableVibration == true) {
            syncHelper.showDialog();
        }

        showInfoDialogIfNeeded();

        favouriteListener = new ListFavouritesTestMessageReceiver(this);

        addButton.setOnClickListener(new NewPayTestClickListener(this));

        favouritesList.setOnItemLongClickListener(new FavouriteLongClickListener2(this));

        favouritesList.setOnItemClickListener(new FavouriteClickListener2(this));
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
		// Dismissing the dialog keeps it from outliving the activity window.
		syncHelper.dismissDialog();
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

			// With isPremium set, back only toggles the menu and returns without calling super, so
			// the default back action is skipped.
			if (AppState.isPremium) {
				AppState.preferences.closeMenu();
				return false;
			}

			// Otherwise the photo list is cleared and goBack runs before the key reaches super.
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

		// onResume registers nothing, so there is nothing to release here.
		super.onPause();

	}

	/**
	 * При восстановлении активити на первом плане
	 */
	@Override
	public void onResume() {
		AppState.logger.log("ListFavouritesTest", "Зашли в onResume() из ListFavourites!!!!!!!!!!!!!!!!!!!!!!!!", 1);

		AppState.isTest = false;
		// The editor opened from here takes the server replies over; on return they come here again.
		AppState.connection.setListener(favouriteListener);

		updateBalanceCard();

		AppState.preferences.selectButton(2);
		AppState.preferences.refreshData();

		super.onResume();
	}
}
