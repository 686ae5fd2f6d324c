/*
 * Shows the payment methods of the good in AppState.goodId as a card list. onCreate finds the list
 * in the sliding menu, attaches a CardListAdapter and binds SvConnService. loadMethods then reads
 * the good's methods from service, and fillMethodList turns each method into adapter rows, passing
 * the method's index with each card row. Item clicks go to MethodItemClickListener, and back
 * finishes the top activity unless isPremium is set.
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

import java.util.ArrayList;

import quarodex.wallet.ItemData;
import quarodex.wallet.LoadingDialog;
import quarodex.wallet.R;
import quarodex.wallet.adapter.CardListAdapter;
import quarodex.wallet.core.parcelables.PrclGoodMetods;
import quarodex.wallet.events.ScreenTracker;
import quarodex.wallet.global.AppState;
import quarodex.wallet.services.SvConnService;

/**
 * Lists payment methods for the current good. Entries come from its pay methods and from
 * AppState.cards.
 */
public class GetPayMethods extends Activity
{

	private SlidingMenu slidingMenu;
	private ListView cardList;
	private ArrayList methods;
	private CardListAdapter adapter;

	/**	Отображает список возможных форм оплаты. **/
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.getpaymethods);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// Must come first, since the list lookup searches the sliding menu it stores.
		setupButtons();
		cardList = (ListView) slidingMenu.findViewById(R.id.PayMethods_CardList);
		adapter = new CardListAdapter(this);
		cardList.setAdapter(adapter);
		bindService(new Intent(this, SvConnService.class), serviceConnection, BIND_AUTO_CREATE);

		AppState.activityLauncher.pushActivity(this);
		callback = new GetPayMethodsEventListener(this);
		cardList.setOnItemClickListener(new MethodItemClickListener(this));
	}

	@Override
	public void onDestroy()
	{
		// dialogHelper exists only once loadMethods has run, hence the null check.
		if (dialogHelper != null) dialogHelper.dismissDialog();
		unbindService(serviceConnection);
		service = null;
		super.onDestroy();
	}

	private void setupButtons()
	{
		AppState.preferences.init(this, R.id.PayMethods_BtnContent);
		slidingMenu = AppState.preferences.getSlidingMenu();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean result = false;
		switch (keyCode)
		{
			case KeyEvent.KEYCODE_BACK:
			{
				if (AppState.isPremium)
				{
					AppState.preferences.closeMenu();
					break;
				}
				// Closes this screen through the shared launcher, then lets super handle the key
				// as well.
				AppState.activityLauncher.finishTopActivity();
				// без break: нажатие дальше обрабатывает super.onKeyDown
			}
			default:
			{
				result = super.onKeyDown(keyCode, event);
				break;
			}
		}
		return result;
	}

	@Override
	public void onPause()
	{
		super.onPause();
	}

	@Override
	public void onResume()
	{
		AppState.preferences.refreshData();
		super.onResume();
	}

	LoadingDialog dialogHelper;

	ScreenTracker callback;
	SvConnService service;

	/**
	 * service must already be bound, since it is used without a null check. With a null goodId
	 * the list is left unfilled.
	 */
	final void loadMethods()
	{
		// A new dialog is created on every call, even when goodId is null.
		dialogHelper = new LoadingDialog();
		dialogHelper.createDialog(this);
		if (AppState.goodId != null)
		{
			methods = service.getTestGoodById(AppState.goodId).getMethods();
			fillMethodList();
		}
	}

	/** Создает список возможных форм оплаты. **/
	private void fillMethodList()
	{
		// Cleared first so that a repeated load does not duplicate rows; i counts methods, not
		// rows.
		adapter.clear();
		int i = 0;
		for (PrclGoodMetods pgm : (ArrayList<PrclGoodMetods>) methods)
		{
			AppState.logger.log("GetPayMethods", "pgm.getName() = " + pgm.getName(), 1);
			if (pgm.getName().equals("megafon"))
			{
				// Only the first cards entry is offered, and only for a MegaFon user.
				if (AppState.userInfo.isMegafonUser())
				{
					ItemData h = (ItemData) AppState.cards.get(0);
					adapter.addCardWithIcon(h.name, h.description, h.type, h.visible, i);
				}
			}
			if (pgm.getName().equals("card"))
			{
				// A card method adds each visible, unselected card, then one fixed row for paying
				// with a card that isn't linked.
				for (ItemData h : (ArrayList<ItemData>) AppState.cards)
				{
					if (h.visible && !h.selected)
					{
						adapter.addCardWithIcon(h.name, h.description, h.type, h.visible, i);
					}
				}
				adapter.addCard("Оплатить с банковской карты", "Использовать неподключенную банковскую карту", "", true, false);
			}
			i++;
		}
	}

	private ServiceConnection serviceConnection = new MethodsServiceConnection(this);
}
