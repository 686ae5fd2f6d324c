/*
 * Shows the transfer history as a list inside a sliding-menu layout, with an optional filter by
 * date range and counterparty name held in AppState.filterSettings. onCreate binds the connection
 * service, finds views through the sliding menu and wires up the adapter, scroll loader and click
 * listeners. onResume makes this screen the connection's listener, then either rebuilds the list
 * locally or, for an authorised user with a filter set, asks the server for the full history
 * behind a loading dialog. refreshList copies AppState.history into transfers, narrows it with
 * applyFilters and hands what is left to the adapter. The error receiver is registered in onResume
 * and unregistered in onPause, so those two calls must stay paired.
 */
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.slidingmenu.lib.SlidingMenu;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import quarodex.wallet.AnalyticsTracker;
import quarodex.wallet.LoadingDialog;
import quarodex.wallet.R;
import quarodex.wallet.ScrollLoader;
import quarodex.wallet.adapter.HistoryAdapter;
import quarodex.wallet.core.parcelables.PrclTransfer;
import quarodex.wallet.events.ScreenTracker;
import quarodex.wallet.events.SessionStarter;
import quarodex.wallet.global.AppState;
import quarodex.wallet.services.SvConnService;

public class ListHistory extends Activity {
	/**
	 * Working copy of the history, holding PrclTransfer items that are cast on read; refreshList
	 * refills it and applyFilters removes from it, so after a refresh it holds exactly what the
	 * adapter shows.
	 */
	ArrayList transfers = new ArrayList();
	private ServiceConnection serviceConnection = new HistoryServiceConnection(this);
	private BroadcastReceiver errorReceiver = new ServerErrorReceiver2(this);
	HistoryAdapter adapter;
	SvConnService connService;
	private ListView historyList;
	private TextView emptyView;
	private ImageView updateButton;
	private ImageView filterButton;
	private TextView filterText;
	private ImageView cancelFilterButton;
	private RelativeLayout filterLayout;
	LoadingDialog historyLoader;
	ScreenTracker dataListener;
	private IntentFilter intentFilter;
	private SessionStarter scrollHandler;
	private SlidingMenu slidingMenu;
	
	int pageNumber;

	/**
	 * Reports the screen to both analytics services, then builds the sliding menu around the
	 * content container; onCreate calls this before any view lookup, since every view is found
	 * through slidingMenu.
	 */
	private void initMenu() {
		
		AnalyticsTracker.sendScreen("HistoryListScreen");

		FlurryAgent.logEvent("HistoryListScreen");		
		
		AppState.preferences.init(this, R.id.ListHist_BtnContent);
		slidingMenu = AppState.preferences.getSlidingMenu(); 
	}
	
	/**
	 * True when any of the three filter fields is non-empty; onResume uses it to choose between a
	 * local rebuild and a server request.
	 */
	private boolean hasActiveFilter() {
		
		return AppState.filterSettings.name.length() > 0
				||	AppState.filterSettings.dateTo.length() > 0
				||	AppState.filterSettings.dateFrom.length() > 0; 
	}
	
	/**
	 * Rebuilds from AppState.history on every call, so filtering always starts from the full
	 * list rather than an earlier filtered result. The list or the empty view is shown depending
	 * on whether anything is left.
	 */
	final void refreshList() {

        // Both the adapter and transfers are emptied first, so repeated calls from onResume never
        // show an item twice.
        adapter.clear();
        transfers.clear();
            transfers.addAll(AppState.history);
		// The label depends only on the filter settings, not on the list, so it can be updated
		// before filtering.
		updateFilterText();
		applyFilters();

		AppState.logger.log("ListHistory", "mBufTransfer.size() = " + transfers.size(), 1);
		if(transfers.size() > 0) {

			historyList.setVisibility(ListView.VISIBLE);
			emptyView.setVisibility(TextView.GONE);
			
			// Items reach the adapter one at a time in history order, minus whatever the filters
			// removed.
			for( Object o : transfers) {

				PrclTransfer it = (PrclTransfer)o;
				adapter.addTransfer(it);
			}
			
		} else {
			historyList.setVisibility(ListView.GONE);
			emptyView.setVisibility(TextView.VISIBLE);
		}
	}

	/**
	 * Builds the filter label from the settings and shows the filter bar when any field is set;
	 * with only dateTo set the date part reads ' до ' plus that date, and with both set it reads '
	 * c ' from and ' по ' to.
	 */
	private void updateFilterText() {
		
		String txt = "Фильтр: ";
		
		if(AppState.filterSettings.dateFrom.length() > 0 
				|| AppState.filterSettings.dateTo.length() > 0) {
			filterLayout.setVisibility(RelativeLayout.VISIBLE);
			txt += "по дате";
		}
		
		if(AppState.filterSettings.dateFrom.length() > 0) {
			
			txt += " c " + AppState.filterSettings.dateFrom;
			
			if(AppState.filterSettings.dateTo.length() > 0) {
				txt += " по " + AppState.filterSettings.dateTo;
			}
			
		} else  if(AppState.filterSettings.dateTo.length() > 0) {
			txt += " до " + AppState.filterSettings.dateTo;
		}

		if(AppState.filterSettings.name.length() > 0) {
			filterLayout.setVisibility(RelativeLayout.VISIBLE);
			
			// The prefix alone is 8 characters, so a length above 8 means a date part was written
			// and the name part needs a leading comma.
			if(txt.length() > 8) {
				txt += ", по названию \"" + AppState.filterSettings.name + "\"";
			} else {
				txt += "по названию \"" + AppState.filterSettings.name + "\"";
			}
		}
		filterText.setText(txt);
		
		// The two branches above can only make the bar visible, so this is the one place it is
		// hidden again when no field is set.
		if(AppState.filterSettings.dateFrom.length() <= 0 
				&& AppState.filterSettings.dateTo.length() <= 0 
				&& AppState.filterSettings.name.length() <= 0) {
			filterLayout.setVisibility(RelativeLayout.GONE);
		}
	}

	/**
	 * Narrows transfers in place: a start-date bound, then an end-date bound, then a
	 * counterparty name match. Each pass iterates over a copy and removes from
	 * transfers, so removal never disturbs the loop that drives it.
	 */
	private void applyFilters() {

        Date ItemDateForTo = null, dateTo, dateFrom, itemDateInMilSec;

        AppState.logger.log("ListHistory", "GlobalData.mFilterSettings.DateFrom = " + AppState.filterSettings.dateFrom, 0);
        AppState.logger.log("ListHistory", "GlobalData.mFilterSettings.DateTo = " + AppState.filterSettings.dateTo, 0);

        ArrayList mBufTransfer = new ArrayList();
        String ptName;
        AppState.logger.log("ListHistory", "mBufTransfer.size() = " + transfers.size(), 0);

        // The first pass iterates over this snapshot while removing from transfers.
        mBufTransfer.addAll(transfers);
        // The bound is parsed as a day, while item times are parsed as full timestamps in which kk
        // is the hour from 1 to 24.
        if (AppState.filterSettings.dateFrom.equals("") == false) {

            //TODO: разобраться с вот этим форматом времени и привести к единому образцу
            SimpleDateFormat formatter2 = new SimpleDateFormat("dd-MM-yyyy");
            try {
                dateFrom = formatter2.parse(AppState.filterSettings.dateFrom);
            } catch (ParseException e) {
                AppState.logger.log("ListHistory", "Чертова ошибка парсинга времени. DateFrom", 1);
                e.printStackTrace();
                // If the bound can't be parsed, dateFrom stays null and this pass removes nothing.
                dateFrom = null;
            }
            itemDateInMilSec = null;
            for (Object o : mBufTransfer) {
                PrclTransfer it = (PrclTransfer) o;

                formatter2 = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss");
                try {
                    itemDateInMilSec = formatter2.parse(it.getDateTime());
                } catch (ParseException e) {
                    AppState.logger.log("ListHistory", "Чертова ошибка парсинга времени из списка историй. DateFrom", 1);
                    itemDateInMilSec = null;
                    e.printStackTrace();
                }
                AppState.logger.log("ListHistory", "//-------------------------------------------------------------------------------------------------------------------------//", 0);
                AppState.logger.log("ListHistory", "DateFrom = " + AppState.filterSettings.dateFrom, 0);
                AppState.logger.log("ListHistory", "itemDate = " + it.getDateTime(), 0);
                AppState.logger.log("ListHistory", "//-------------------------------------------------------------------------------------------------------------------------//", 0);

                // Only items strictly before midnight at the start of the bound day are removed;
                // an item exactly at that midnight compares equal and stays, and an item whose
                // time can't be parsed is kept.
                if (itemDateInMilSec != null && dateFrom != null
                        && itemDateInMilSec.before(dateFrom) && itemDateInMilSec.compareTo(dateFrom) != 0) {
                    AppState.logger.log("ListHistory", "Удалили", 1);
                    transfers.remove(it);
                }

            }
            AppState.logger.log("ListHistory", "\u0412\u0442\u043e\u0440\u043e\u0439 \u0444\u0438\u043b\u044c\u0442\u0440!!!!!!!!!!!!!!!!!!!!!!!!", 0);
            AppState.logger.log("ListHistory", "//********************************************************************************************************//", 0);
            AppState.logger.log("ListHistory", "//----------------------------------------------------------------------------------------------------------------------------------//", 0);

        }
            // The snapshot is taken again, so the end-date pass sees only what survived the
            // start-date pass.
            mBufTransfer = new ArrayList();
            mBufTransfer.addAll(transfers);
            if (AppState.filterSettings.dateTo.equals("") == false) {
                SimpleDateFormat formatter2 = new SimpleDateFormat("dd-MM-yyyy");
                // Stays null on a parse failure, so the pass below keeps every item.
                dateTo = null;
                try {
                    dateTo = formatter2.parse(AppState.filterSettings.dateTo);
                    // Moving the bound to the following midnight makes the end day inclusive: for
                    // a filter day D, an item at 23:59:59 on D is kept and one at 00:00:01 on D+1
                    // is removed. Date rolls a day past the end of the month into the next month.
                    dateTo.setDate(1 + dateTo.getDate());
                } catch (ParseException e) {
                    AppState.logger.log("ListHistory", "Чертова ошибка парсинга времени. DateTo", 1);
                    e.printStackTrace();
                }

                for (Object o : mBufTransfer) {
                    PrclTransfer it = (PrclTransfer) o;
                    formatter2 = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss");
                    try {
                        ItemDateForTo = formatter2.parse(it.getDateTime());
                    } catch (ParseException e) {
                        AppState.logger.log("ListHistory", "Чертова ошибка парсинга времени из списка историй. DateTo", 1);
                        ItemDateForTo = null;
                        e.printStackTrace();
                    }
                    AppState.logger.log("ListHistory", "//-------------------------------------------------------------------------------------------------------------------------//", 0);
                    AppState.logger.log("ListHistory", "DateTo = " + AppState.filterSettings.dateTo, 0);
                    AppState.logger.log("ListHistory", "itemDate = " + it.getDateTime(), 0);
                    AppState.logger.log("ListHistory", "//-------------------------------------------------------------------------------------------------------------------------//", 0);
                    if (ItemDateForTo != null && dateTo != null && ItemDateForTo.after(dateTo)) {
                        AppState.logger.log("ListHistory", "Удалили", 1);
                        transfers.remove(it);

                    }
                }
            }

        // A third snapshot, holding what both date passes left, for the name pass.
        mBufTransfer = new ArrayList();
        mBufTransfer.addAll(transfers);

        if (AppState.filterSettings.name.length() > 0) {
            for (Object o : mBufTransfer) {
                PrclTransfer it = (PrclTransfer) o;
                // Both the counterparty and the filter text are lowercased, so the substring search
                // ignores case.
                ptName = it.getCounterparty().toLowerCase();
                AppState.logger.log("ListHistory", "ptName = " + ptName, 0);
                AppState.logger.log("ListHistory", "GlobalData.mFilterSettings.Name = " + AppState.filterSettings.name, 0);
                // An indexOf of -1 means the filter text appears nowhere in the counterparty, so
                // the item is dropped.
                if (ptName.indexOf(AppState.filterSettings.name.toLowerCase()) == -1) {
                    transfers.remove(it);
                }

            }
        }

    }
	
	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.list_history);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		initMenu();

		// Matched by unbindService in onDestroy.
		bindService(new Intent(this, SvConnService.class), serviceConnection, Context.BIND_AUTO_CREATE);
		// Registered with the activity launcher, whose finishTopActivity the back key uses for
		// non-premium users.
		AppState.activityLauncher.pushActivity(this);
		
		filterLayout = (RelativeLayout)slidingMenu.findViewById(R.id.ListHist_FilterContent);
		cancelFilterButton = (ImageView)slidingMenu.findViewById(R.id.ListHist_CancelFilter);

		emptyView = (TextView)slidingMenu.findViewById(R.id.ListHist_Empty);
		filterText = (TextView)slidingMenu.findViewById(R.id.ListHist_FilterName);
		historyList = (ListView)slidingMenu.findViewById(R.id.ListHist_List);
		
		filterButton = (ImageView)slidingMenu.findViewById(R.id.ListHist_Filter);
		updateButton = (ImageView)slidingMenu.findViewById(R.id.ListHist_Update);
		
		adapter = new HistoryAdapter(this);		
		historyList.setAdapter(adapter);

		scrollHandler = new ListHistoryCallback(this);
		historyList.setOnScrollListener(new ScrollLoader(scrollHandler));
				
		historyLoader = new LoadingDialog();
		historyLoader.createDialog(this);
		
		// onResume sets this flag when it requests history from the server, so if a request is
		// already marked as pending the loader is shown straight away.
		if(AppState.allowBackground) {
			AppState.logger.log("ListHistory", "Запрос истории был, но список еще не пришел, подождем", 1);
			historyLoader.showDialog();
		}
        // Created here but attached to the connection only in onResume, each time the screen comes
        // to the front.
        dataListener = new HistoryResponseListener(this);
		
	updateButton.setOnClickListener(new ToggleClickListener(this));
	cancelFilterButton.setOnClickListener(new HistoryRefreshClickListener(this));
	filterButton.setOnClickListener(new SearchClickListener(this));
	historyList.setOnItemClickListener(new HistoryItemClickListener(this));

	}
	
	
	@Override
	public void onDestroy() {
		
		// Teardown mirrors onCreate: the menu is hidden, the dialog dismissed, the service unbound
		// and the reference to it dropped.
		AppState.preferences.hideMenu();
		historyLoader.dismissDialog();
		unbindService(serviceConnection);
		connService = null;
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		boolean r = true;
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:

				// For premium users back only hides the menu, and the method returns false without
				// calling the superclass.
				if(AppState.isPremium) {
					r = false;
					AppState.preferences.hideMenu();
					break;
				} else {
					// No break follows, so after the top activity is finished control falls into
					// default and super.onKeyDown also handles the back key.
					AppState.activityLauncher.finishTopActivity();
				}	
			default:
				r = super.onKeyDown(keyCode, event);
				break;
		}
		return r;
	}
	
	@Override
	public void onPause() {

		// Must match the registerReceiver call in onResume; unregistering a receiver that isn't
		// registered throws IllegalArgumentException.
		unregisterReceiver(errorReceiver);
		super.onPause();
	}

	@Override
	public void onResume() {

		AppState.isVip = false;
		// An operation opened from here takes the server replies over; on return they come here again.
		AppState.connection.setListener(dataListener);
		// With a filter set and an authorised user, the local list isn't rebuilt here; the full
		// history is requested instead, allowBackground marks the request as pending and the
		// loader stays up. Without authorisation the filters run over the cached AppState.history.
		if(hasActiveFilter()) {
			AppState.logger.log("ListHistory", "Фильтр применили, GlobalData.isWithOutAutoriz = " 
					+ AppState.isWithoutAuth, 1);
			if(AppState.isWithoutAuth) {
				AppState.logger.log("ListHistory", "Фильтр применили, мы не авторизованы и изменим список", 1);
				refreshList();
			} else {
				AppState.logger.log("ListHistory", "Фильтр применили, мы авторизованы и запросим полный список истории", 1);
				historyLoader.showDialog();
				AppState.allowBackground = true;
				AppState.isVerified = false;
				AppState.connection.loadTransferHistory();
			}
		} else {
			refreshList();
		}
		/* Настраиваем обработчик входящих сообщений от службы */
		intentFilter = new IntentFilter();
		// Server errors arrive as a broadcast with this action, and they reach this screen only
		// between onResume and onPause.
		intentFilter.addAction("error_answer_server");
		registerReceiver(errorReceiver, intentFilter);
		
		AppState.preferences.selectButton(3);
		AppState.preferences.refreshData();
		
		super.onResume();
	}
}
