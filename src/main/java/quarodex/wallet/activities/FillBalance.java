/*
 * Top-up screen: binds to SvConnService, finds its views inside the sliding menu built through
 * AppState.preferences, and attaches listener classes that are each handed this activity.
 * checkLimit caps the typed amount at 3000 and shows a warning toast only once while
 * limitWarningShown stays set. updateBalanceView decides whether the balance block is shown, and
 * restoreFields refills the source and amount from AppState.cacheMap. The order in onCreate
 * matters: initMenu must run before the view lookups, and those before initHelpers, which already
 * calls updateBalanceView. onDestroy cancels the pending warning task and unbinds the service.
 */
package quarodex.wallet.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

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

public class FillBalance extends Activity
{
   private LinearLayout balanceNoLayout;
   private LinearLayout balanceCardLayout;
   private LinearLayout balanceContentLayout;
   private TextView balanceView;
   private TextView cardView;
   private ImageView sourcesIcon;

   EditText amountInput;
   TextView sourceView;
   private Button fillButton;

   private SlidingMenu slidingMenu;
   private LoadingDialog balanceManager;
   private ConnectivityMonitor sessionHelper;
   ScreenTracker balanceListener;
   SvConnService service;
   /**
    * Package-visible; within this class only checkLimit sets it, and nothing here clears it.
    */
   boolean limitWarningShown = false;
   /**
    * Result of the latest checkLimit call: true only for amounts above 3000.
    */
   private boolean overLimit = false;
   /**
    * Created with the activity, so warningTask is posted to the thread that constructed it.
    */
   private Handler handler = new Handler();
   private Runnable warningTask = new FillBalanceResetLockRunnable(this);

   private ServiceConnection connection = new FillBalanceServiceConnection(this);

   /**
    * Reports the screen to both analytics services, then has the shared preferences object build
    * the sliding menu around this screen's content id; slidingMenu is read only after init because
    * every view lookup in onCreate goes through it.
    */
   private void initMenu()
   {
      AnalyticsTracker.sendScreen("TopupScreen");
      FlurryAgent.logEvent("TopupScreen");
      AppState.preferences.init(this, R.id.FillBalance_BtnContent);
      this.slidingMenu = AppState.preferences.getSlidingMenu();
   }

   /**
    * The text argument only decides between parsing and zero; the number itself is parsed from
    * amountInput. Example: 3500 sets overLimit and, if no warning is pending, logs, sets
    * limitWarningShown, posts warningTask to run in 30000 ms and shows the toast; a second 3500
    * while the flag is still set only logs. Exactly 3000 or empty input clears overLimit.
    */
   final void checkLimit(String text)
   {
      int i;
      if (text.length() > 0)
    	  i = Integer.parseInt(amountInput.getText().toString());
      else
         i = 0;

      // amounts above 3000 exceed the top-up limit
      if (i > 3000)
      {
         this.overLimit = true;
         AppState.logger.log("FillBalance", "Сумма превысила лимит. Проверим на блок!!!!!!!!!!!!!!!!", 1);
         if (!this.limitWarningShown)
         {
            AppState.logger.log("FillBalance", "Сумма превысила лимит и сообщение не блокируется! =)))", 1);
            this.limitWarningShown = true;
            this.handler.postDelayed(this.warningTask, 30000L);
            Toast.makeText(this, "Максимальная сумма 3000 руб.", Toast.LENGTH_SHORT).show();
         }
      }
      else
      {
         this.overLimit = false;
      }
   }

   private void initHelpers()
   {
      this.balanceManager = new LoadingDialog();
      this.balanceManager.createDialog(this);
      this.sessionHelper = new ConnectivityMonitor(this);
      updateBalanceView();
   }

   /**
    * Hides the whole balance block for users failing the userInfo check or when AppState.isHidden
    * is set, before any card is inspected.
    */
   final void updateBalanceView()
   {
      if ((!AppState.userInfo.isMegafonUser()) || (AppState.isHidden))
      {
         this.balanceContentLayout.setVisibility(View.GONE);
         return;
      }
      // Shown only when the first card is neither visible nor selected: the no-balance row
      // replaces the card row, the balance text is the SummaCommon format filled with that card's
      // type, and cardView shows its name.
      if ((AppState.cards.size() > 0) && (!((ItemData)AppState.cards.get(0)).visible) && (!((ItemData)AppState.cards.get(0)).selected))
      {
         this.balanceContentLayout.setVisibility(View.VISIBLE);
         this.balanceNoLayout.setVisibility(View.VISIBLE);
         this.balanceCardLayout.setVisibility(View.GONE);
         this.balanceView.setText(getString(R.string.SummaCommon, new Object[] { ((ItemData)AppState.cards.get(0)).type }));
         this.cardView.setText(((ItemData)AppState.cards.get(0)).name);
         return;
      }
      // Any other card state, including an empty card list, hides the block.
      this.balanceContentLayout.setVisibility(View.GONE);
   }

   /**
    * Null and empty cache entries both become empty text, so stale values never survive in the
    * fields.
    */
   final void restoreFields()
   {
      String cardName = (String)AppState.cacheMap.get("card_name");
      String summa = (String)AppState.cacheMap.get("summa");
      if ((cardName != null) && (cardName.length() > 0))
         this.sourceView.setText(cardName);
      else
         this.sourceView.setText("");

      if ((summa != null) && (summa.length() > 0))
    	  amountInput.setText(summa);
      else
    	  amountInput.setText("");
   }

   public void onCreate(Bundle bundle)
   {
      super.onCreate(bundle);
      requestWindowFeature(Window.FEATURE_NO_TITLE);
      setContentView(R.layout.fill_balance);
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
      initMenu();
      bindService(new Intent(this, SvConnService.class), this.connection, Context.BIND_AUTO_CREATE);
      AppState.activityLauncher.pushActivity(this);
      // Looked up through the sliding menu rather than the activity, so initMenu must already have
      // run.
      this.balanceNoLayout = ((LinearLayout)this.slidingMenu.findViewById(R.id.FillBalance_BalanceNO));
      this.balanceCardLayout = ((LinearLayout)this.slidingMenu.findViewById(R.id.FillBalance_BalanceCard));
      this.balanceContentLayout = ((LinearLayout)this.slidingMenu.findViewById(R.id.FillBalance_BalanceContent));
      this.balanceView = ((TextView)this.slidingMenu.findViewById(R.id.FillBalance_Balance));
      this.cardView = ((TextView)this.slidingMenu.findViewById(R.id.FillBalance_Card));
      this.sourcesIcon = ((ImageView)this.slidingMenu.findViewById(R.id.FillBalance_GetSources));
      this.sourceView = ((TextView)this.slidingMenu.findViewById(R.id.FillBalance_Source));
      this.amountInput = ((EditText)this.slidingMenu.findViewById(R.id.FillBalance_Amount));
      this.fillButton = ((Button)this.slidingMenu.findViewById(R.id.FillBalance_Fill));
      // Must follow the lookups: initHelpers calls updateBalanceView, which writes to the balance
      // layouts.
      initHelpers();
      this.balanceListener = new FillBalanceResponseListener(this);
      this.sourcesIcon.setOnClickListener(new FillBalanceCardChooseListener(this));
      this.sourceView.setOnClickListener(new FillBalanceNextListener(this));
      this.amountInput.addTextChangedListener(new AmountWatcher(this));
      this.fillButton.setOnClickListener(new FillBalanceSubmitListener(this));
   }

   public void onDestroy()
   {
      this.balanceManager.dismissDialog();
      this.sessionHelper.unregister();
      // Drops a pending warningTask so it cannot run after the activity is gone.
      this.handler.removeCallbacks(this.warningTask);
      unbindService(this.connection);
      this.service = null;
      super.onDestroy();
   }

   /**
    * Back in premium mode only closes the menu and returns false without calling super; otherwise
    * it clears the cached card and amount, finishes the top activity and lets super handle the
    * key. Other keys go straight to super.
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
            AppState.cacheMap.clear();
            AppState.activityLauncher.finishTopActivity();
            b = super.onKeyDown(keycode, event);
         }
      }
      
      return b;
   }

   public void onPause()
   {
      super.onPause();
   }

   public void onResume()
   {
      // Refreshes the shared menu data before the activity resumes.
      AppState.preferences.refreshData();
      super.onResume();
   }
}
