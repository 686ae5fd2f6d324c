/*
 * History filter form: binds to SvConnService, finds its date and name fields through the shared
 * sliding menu, prefills them from AppState.filterSettings, and attaches listener classes that are
 * each handed this activity. year, month, day and pickerTarget are package-visible state that
 * updateDateField formats into whichever date field pickerTarget selects. initMenu must run before
 * the view lookups, and those before loadSavedFilter and the listeners. Back behaves as on the
 * top-up screen, except that AppState.cacheMap is left untouched.
 */
package quarodex.wallet.activities;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.flurry.android.FlurryAgent;
import com.slidingmenu.lib.SlidingMenu;

import java.util.Calendar;

import quarodex.wallet.AnalyticsTracker;
import quarodex.wallet.R;
import quarodex.wallet.global.AppState;
import quarodex.wallet.services.SvConnService;

public class FilterHistory extends Activity
{
   android.support.v4.app.Fragment fragment;
   EditText dateFromInput;
   EditText dateToInput;
   EditText nameInput;
   private Button filterButton;
   private ImageView dateFromPicker;
   private ImageView dateToPicker;
   private SlidingMenu slidingMenu;
   int year;
   int month;
   int day;
   /**
    * Starts at 0, so an updateDateField call before any picker listener changes it writes to the
    * end-date field.
    */
   int pickerTarget = 0;
   SvConnService service;

   DatePickerDialog.OnDateSetListener dateSetListener = new FilterHistoryDateSetListener(this);
   private ServiceConnection connection = new FilterHistoryServiceConnection(this);

   /**
    * Reports the screen to both analytics services, then builds the shared sliding menu around
    * this screen's content id; every later view lookup depends on slidingMenu.
    */
   private void initMenu()
   {
      AnalyticsTracker.sendScreen("HistorySearchScreen");
      FlurryAgent.logEvent("HistorySearchScreen");
      AppState.preferences.init(this, R.id.FilterHist_BtnContent);
      this.slidingMenu = AppState.preferences.getSlidingMenu();
   }

   /**
    * pickerTarget 1 fills the "from" field, 0 fills the "to" field (the start-date listeners set 1,
    * the end-date ones 0), and any other value changes neither.
    */
   final void updateDateField()
   {
      // Calendar months are zero-based, hence 1 + month; nothing is padded, so day 5 with month
      // index 0 gives 5-1- followed by the year.
      if (this.pickerTarget == 1)
         this.dateFromInput.setText(new StringBuilder().append(this.day).append("-").append(1 + this.month).append("-").append(this.year));

      if (this.pickerTarget != 0)
         return;

      this.dateToInput.setText(new StringBuilder().append(this.day).append("-").append(1 + this.month).append("-").append(this.year));
   }

   /**
    * Saved filter text fills the fields, while year, month and day are seeded with today's date
    * rather than parsed from the saved strings, so updateDateField has a value before any pick.
    */
   private void loadSavedFilter()
   {
      this.dateFromInput.setText(AppState.filterSettings.dateFrom);
      this.dateToInput.setText(AppState.filterSettings.dateTo);
      this.nameInput.setText(AppState.filterSettings.name);
      Calendar calendar = Calendar.getInstance();
      this.year = calendar.get(Calendar.YEAR);
      this.month = calendar.get(Calendar.MONTH);
      this.day = calendar.get(Calendar.DATE);
   }

   public void onCreate(Bundle bundle)
   {
      super.onCreate(bundle);
      requestWindowFeature(Window.FEATURE_NO_TITLE);
      setContentView(R.layout.filter_history);
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
      initMenu();
      // A plain support Fragment whose onCreate is invoked directly with the activity's bundle.
      this.fragment = new android.support.v4.app.Fragment();
      this.fragment.onCreate(bundle);
      bindService(new Intent(this, SvConnService.class), this.connection, Context.BIND_AUTO_CREATE);
      AppState.activityLauncher.pushActivity(this);
      // Looked up through the sliding menu, so initMenu must already have run.
      this.dateFromInput = ((EditText)this.slidingMenu.findViewById(R.id.FiltHist_DateFrom));
      this.dateToInput = ((EditText)this.slidingMenu.findViewById(R.id.FiltHist_DateTo));
      this.nameInput = ((EditText)this.slidingMenu.findViewById(R.id.FiltHist_Name));
      this.filterButton = ((Button)this.slidingMenu.findViewById(R.id.FiltHist_Filter));
      this.dateFromPicker = ((ImageView)this.slidingMenu.findViewById(R.id.FiltHist_DateFrom_GetPicker));
      this.dateToPicker = ((ImageView)this.slidingMenu.findViewById(R.id.FiltHist_DateTo_GetPicker));
      // Runs after the lookups because it writes into the fields, and before the listeners are
      // attached.
      loadSavedFilter();
      this.dateToPicker.setOnClickListener(new FilterHistoryEndDateButtonListener(this));
      this.dateFromPicker.setOnClickListener(new FilterHistoryStartDateButtonListener(this));
      this.dateToInput.setOnClickListener(new FilterHistoryEndDateListener(this));
      this.dateFromInput.setOnClickListener(new FilterHistoryStartDateListener(this));
      this.filterButton.setOnClickListener(new FilterHistorySearchListener(this));
   }

   public void onDestroy()
   {
      // Only the service binding is released here; this screen has no handler or dialog to clean
      // up.
      unbindService(this.connection);
      this.service = null;
      super.onDestroy();
   }

   /**
    * Back in premium mode closes the menu and returns false without calling super; otherwise it
    * finishes the top activity and defers to super, keeping AppState.cacheMap intact.
    */
   public boolean onKeyDown(int keycode, KeyEvent event)
   {
      boolean b;
      switch (keycode)
      {
      default:
    	  b = super.onKeyDown(keycode, event);
         break;
      case KeyEvent.KEYCODE_BACK:
         if (AppState.isPremium)
         {
            AppState.preferences.closeMenu();
            b = false;
         }
         else
         {
            AppState.activityLauncher.finishTopActivity();
            b = super.onKeyDown(keycode, event);
         }
      }
      
      return b;
   }

   public void onResume()
   {
      // Refreshes the shared menu data before the activity resumes.
      AppState.preferences.refreshData();
      super.onResume();
   }
}
