/*
 * Shows the transfer or goods confirmation screen, builds its details form from the goodMethod
 * field and sends the transfer request when the pay button is pressed. onCreate builds the sliding
 * menu, finds the views through it, binds SvConnService and attaches a PaymentResultListener and
 * the pay button listener. bindScreen creates the loader, picks the transfer or goods layout from
 * AppState.isTransfer and refreshes the balance block. A BroadcastReceiver is registered in
 * onResume and unregistered in onPause. sendPayment normalises the amount and phone from
 * AppState.cacheMap, logs analytics, dispatches the request and shows the loader.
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
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.slidingmenu.lib.SlidingMenu;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;

import quarodex.wallet.AnalyticsTracker;
import quarodex.wallet.ItemData;
import quarodex.wallet.LoadingDialog;
import quarodex.wallet.R;
import quarodex.wallet.TransferFormBuilder;
import quarodex.wallet.core.parcelables.PrclGoodMetods;
import quarodex.wallet.events.RevenueTracker;
import quarodex.wallet.global.AppState;
import quarodex.wallet.global.Utility;
import quarodex.wallet.services.SvConnService;

public class ConfirmTestPay extends Activity {

    /**
     * Set in onCreate to a PaymentResultListener that holds this activity.
     */
    RevenueTracker balanceListener;
    /**
     * Bound in onCreate and unbound in onDestroy; both calls must use this same object.
     */
    private ServiceConnection connection = new PaymentServiceConnection(this);
    /**
     * Cleared in onDestroy and not otherwise assigned in this class.
     */
    SvConnService connService;
    private SlidingMenu slidingMenu;
    private LinearLayout recvizitLayout;
    private LinearLayout balanceNoLayout;
    private LinearLayout balanceCardLayout;
    private LinearLayout balanceContentLayout;
    private TextView titleView;
    private TextView balanceView;
    private TextView cardView;
    private TextView infoCardView;
    private Button payButton;
    /**
     * Not assigned in this class. bindScreen builds the details form from it when it is non-null,
     * and uses the no-argument builder otherwise.
     */
    PrclGoodMetods goodMethod;

    /**
     * Replaced by a fresh filter on every onResume, just before the receiver is registered with
     * it.
     */
    private IntentFilter receiverFilter;
    ArrayList goods;
    boolean isTransfer;

    LinkedHashSet pendingItems = new LinkedHashSet();
    long startTime;
    private TransferFormBuilder recvizitAdapter;
    /**
     * Null until bindScreen runs, so onDestroy checks it before dismissing.
     */
    LoadingDialog loader;
    /**
     * Registered in onResume and unregistered in onPause. Keeping the calls paired matters,
     * because unregistering a receiver that is not registered throws IllegalArgumentException.
     */
    private BroadcastReceiver receiver = new ConfirmTestPayReceiver(this);

    /**
     * Must run before the view lookups in onCreate, since they all go through slidingMenu.
     */
    private void setupMenu() {
        AppState.preferences.init(this, R.id.Confirm_BtnContent);
        slidingMenu = AppState.preferences.getSlidingMenu();
    }

    final void bindScreen() {
        loader = new LoadingDialog();
        loader.createDialog(this);

        // The last logger argument is 0 when the method was found and 1 when it was not.
        if (goodMethod != null) {
            AppState.logger.log("ConfirmTestPay",
                    "Метод товара найден, продолжим генерацию", 0);
            recvizitAdapter = new TransferFormBuilder(this, goodMethod);
        } else {
            AppState.logger.log("ConfirmTestPay",
                    "Метод товара не найден, не нажимай на кнопку оплаты товара!!!!!", 1);
            recvizitAdapter = new TransferFormBuilder(this);
        }

        // AppState.isTransfer picks the layout: true gives the transfer texts, false gives the goods
        // title and payment button.
        isTransfer = AppState.isTransfer;
        if (isTransfer) {
            AnalyticsTracker.sendScreen("TransferConfirmScreen");
            FlurryAgent.logEvent("TransferConfirmScreen");
            titleView.setText(R.string.Confirm_Title1);
            recvizitAdapter.showConfirmation(recvizitLayout, AppState.payData, true);
            payButton.setText(R.string.Btn_Transfer);
            // The card hint appears only when is_card parses as true and card_id is "-1". A
            // missing is_card is false, so card_id is not read at all.
            if (Boolean.parseBoolean((String) AppState.cacheMap.get("is_card")) && ((String) AppState.cacheMap.get("card_id")).equals("-1")) {
                infoCardView.setVisibility(View.VISIBLE);
            }
        } else {
            AnalyticsTracker.sendScreen("GoodConfirmScreen");
            FlurryAgent.logEvent("GoodConfirmScreen");
            // In goods mode the title is the cached good_name text.
            String goodTitle = (String) AppState.cacheMap.get("good_name");
            titleView.setText(goodTitle);
            recvizitAdapter.showConfirmation(recvizitLayout, AppState.payData, false);
            payButton.setText(R.string.Btn_Oplata);
            infoCardView.setVisibility(View.GONE);
        }
        updateBalanceView();
    }

    /**
     * The balance block is filled only when the user is a MegaFon user, not hidden, and the first
     * goods entry is neither visible nor selected. Otherwise, including when cards is empty,
     * the whole balance content is hidden.
     */
    final void updateBalanceView() {

        if (AppState.userInfo.isMegafonUser() && !AppState.isHidden) {
            // Checking the size first keeps every get(0) below from throwing on an empty list.
            if (AppState.cards.size() > 0
                    && !((ItemData) AppState.cards.get(0)).visible
                    && !((ItemData) AppState.cards.get(0)).selected) {
                balanceContentLayout.setVisibility(View.VISIBLE);
                balanceNoLayout.setVisibility(View.VISIBLE);
                balanceCardLayout.setVisibility(View.GONE);
                balanceView.setText(getString(R.string.SummaCommon,
                        ((ItemData) AppState.cards.get(0)).type));
                cardView.setText(((ItemData) AppState.cards.get(0)).name);
            } else {
                balanceContentLayout.setVisibility(View.GONE);
            }
        } else if (!AppState.userInfo.isMegafonUser() || AppState.isHidden) {
            balanceContentLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(Bundle ref) {
        super.onCreate(ref);
        // Must precede setContentView, which Android enforces.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.confirm_pay);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setupMenu();

        recvizitLayout = (LinearLayout) slidingMenu.findViewById(R.id.Confirm_RecvizitContent);
        titleView = (TextView) slidingMenu.findViewById(R.id.Confirm_TextTitle);
        balanceNoLayout = (LinearLayout) slidingMenu.findViewById(R.id.Confirm_BalanceNO);
        balanceCardLayout = (LinearLayout) slidingMenu.findViewById(R.id.Confirm_BalanceCard);
        balanceContentLayout = (LinearLayout) slidingMenu.findViewById(R.id.Confirm_BalanceContent);
        balanceView = (TextView) slidingMenu.findViewById(R.id.Confirm_Balance);
        cardView = (TextView) slidingMenu.findViewById(R.id.Confirm_Card);
        infoCardView = (TextView) slidingMenu.findViewById(R.id.Confirm_InfoCard);
        payButton = (Button) slidingMenu.findViewById(R.id.Confirm_Pay);

        // The service connects asynchronously, so connService is not available during the rest of
        // onCreate.
        bindService(new Intent(this, SvConnService.class), connection, Context.BIND_AUTO_CREATE);
        AppState.activityLauncher.pushActivity(this);
        balanceListener = new PaymentResultListener(this);

        payButton.setOnClickListener(new ConfirmPayClickListener2(this));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // With isPremium, back only closes the menu and returns false without calling
                // super, so the screen stays.
                if (AppState.isPremium) {
                    AppState.preferences.closeMenu();
                    return false;
                }
                // isSelectCard is cleared here and in onDestroy, so leaving by either path resets
                // it.
                AppState.isSelectCard = false;
                // Control then reaches super.onKeyDown, which runs the default back handling as
                // well.
                AppState.activityLauncher.finishTopActivity();
                break;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        receiverFilter = new IntentFilter();
        registerReceiver(receiver, receiverFilter);
        // The receiver is registered before super.onResume, and preferences are refreshed each
        // time the screen returns.
        AppState.preferences.refreshData();
        super.onResume();
    }

    @Override
    public void onPause() {
        // Unregisters before super.onPause, undoing the registration made in onResume.
        unregisterReceiver(receiver);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        AppState.isSelectCard = false;
        if (loader != null) {
            loader.dismissDialog();
        }
        // Uses the connection object bound in onCreate, then clears the service reference.
        unbindService(connection);
        connService = null;
        super.onDestroy();
    }

    final void sendPayment() {
        String inCopecs;
        // The amount is sent in kopecks as a string. For example, a parsed 150.5 gives "15050",
        // and any fraction of a kopeck is rounded to the nearest kopeck.
        inCopecs = ""
                + Math.round(100.0 * Utility.parseAmount((String) AppState.cacheMap.get("summa")));

        String phone = "";

        // Bring the phone number to the 7XXXXXXXXXX form
        if (((String) AppState.cacheMap.get("contact_phone")).length() == 11) {
            String tmp = (String) AppState.cacheMap.get("contact_phone");
            if (tmp.charAt(0) == '8') {
                phone = "7" + tmp.substring(1);
            } else {
                phone = tmp;
            }
        } else if (((String) AppState.cacheMap.get("contact_phone")).length() < 11) {
            phone = "7" + (String) AppState.cacheMap.get("contact_phone");
        }
        // The analytics value is truncated by the long cast: 150.5 is logged as 150, while
        // inCopecs becomes "15050".
        AnalyticsTracker.sendEvent("transfer", "confirm",
                (String) AppState.cacheMap.get("method_type"),
                (long) (Utility.parseAmount((String) AppState.cacheMap.get("summa"))));
        Map params = new HashMap();
        params.put("Action", "confirm");
        // The Flurry parameter key is the method_type text and its value is the unparsed summa
        // string.
        params.put(AppState.cacheMap.get("method_type"), AppState.cacheMap.get("summa"));
        FlurryAgent.logEvent("transfer", params);

        // A true is_card sends a card transfer with card_id and aquier_id; otherwise the transfer
        // goes by phone number.
        if (Boolean.parseBoolean((String) AppState.cacheMap.get("is_card"))) {
            AppState.connection.requestSendTransferCard((String) AppState.cacheMap.get("card_id"),
                    (String) AppState.cacheMap.get("aquier_id"), inCopecs, phone,
                    (String) AppState.cacheMap.get("comment"));
        } else {
            AppState.connection.requestSendTransferMsisdn(inCopecs, phone,
                    (String) AppState.cacheMap.get("comment"));
        }
        // Requires loader from bindScreen; calling this before bindScreen would throw on the null
        // loader.
        loader.showDialog();

    }
}
