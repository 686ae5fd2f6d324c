/*
 * Receives page events raised by background work for the transfer-confirm screen. UI work is
 * posted with runOnUiThread to small Runnable tasks that hide the progress dialog, while result
 * data is written to AppState.cacheMap on the calling thread. For receive_transfer, success or
 * failure is sent to AnalyticsTracker and Flurry with the transfer's amount, and PayRezult is
 * opened. trackPage carries success events, and trackPageWithParams carries failures whose params
 * string holds the message.
 */
package quarodex.wallet.activities;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

import quarodex.wallet.AnalyticsTracker;
import quarodex.wallet.events.ScreenTracker;
import quarodex.wallet.global.AppState;
import quarodex.wallet.core.parcelables.PrclRemIncoming;

/** Обработчик событий, возникающих в фоновых потоках. */
class TransferConfirmEventListener implements ScreenTracker {
  /**
   * Package-private so that the task classes reach the activity through their outer reference.
   */
  final TransferConfirm activity;

  TransferConfirmEventListener(TransferConfirm activity) {
    this.activity = activity;
  }

  @Override
  public void trackPage(String pageName) {
    // Page names other than the two matched here are ignored.
    if (pageName.equals("quarodex.mfexpress.balance")) {
      activity.runOnUiThread(new TransferConfirmBalanceUpdateTask(this));
    } else if (pageName.equals("quarodex.mfexpress.receive_transfer")) {
      activity.runOnUiThread(new TransferConfirmReceiveUiTask(this));
      // cacheMap is filled on the calling thread, not inside the posted task.
      AppState.cacheMap.put("state", "ok");
      AppState.cacheMap.put("transfer_type", "1");
      // The incoming transfer at transferPos is cast to PrclRemIncoming here and below; any other type
      // throws ClassCastException.
      AppState.cacheMap.put("transfer_id", ((PrclRemIncoming) AppState.incomingTransfers.get(AppState.transferPos)).getReference());
      if (AppState.isToCard) {
        // The card number is copied from its view only for card transfers.
        AppState.cacheMap.put("card_number", activity.transferCardNumberView.getText().toString());
      }
      // Logs event into AnalyticsTracker.
      AnalyticsTracker.sendEvent("get_transfer", "success", activity.transferType,
              Long.valueOf(((PrclRemIncoming) AppState.incomingTransfers.get(AppState.transferPos)).getAmount()));
      // Logs event into Flurry.
      Map<String, String> params = new HashMap<String, String>();
      params.put("Action", "success");
      // The amount is appended to "" to make a String value, keyed by the activity's transferType.
      params.put(activity.transferType, ((PrclRemIncoming) AppState.incomingTransfers.get(AppState.transferPos)).getAmount() + "");
      FlurryAgent.logEvent("get_transfer", params);

      // Launches page.
      AppState.activityLauncher.openActivity(activity, PayRezult.class);
    }
  }

  @Override
  public void trackPageWithParams(String pageName, String params) {
    if (pageName.equals("quarodex.wallet.internet_off")) {
      // For these three pages params is the message text: shown in a toast here and in an error
      // dialog next.
      activity.runOnUiThread(new TransferConfirmInternetOffToastTask(this, params));
    } else if (pageName.equals("error_answer_server")) {
      activity.runOnUiThread(new TransferConfirmErrorDialogTask(this, params));
    } else if (pageName.equals("quarodex.mfexpress.balance")) {
      activity.runOnUiThread(new TransferConfirmBalanceRetryTask(this));
    } else if (pageName.equals("quarodex.mfexpress.receive_transfer")) {
      activity.runOnUiThread(new TransferConfirmReceiveFailTask(this));
      AppState.cacheMap.put("state", "error");
      AppState.cacheMap.put("transfer_type", "1");
      // The failure text from params is stored under "text" next to state "error".
      AppState.cacheMap.put("text", params);
      // Logs event into AnalyticsTracker.
      AnalyticsTracker.sendEvent("get_transfer", "fail", activity.transferType,
              Long.valueOf(((PrclRemIncoming) AppState.incomingTransfers.get(AppState.transferPos)).getAmount()));
      // Logs event into Flurry.
      Map<String, String> params2 = new HashMap<String, String>();
      params2.put("Action", "fail");
      params2.put(activity.transferType, ((PrclRemIncoming) AppState.incomingTransfers.get(AppState.transferPos)).getAmount() + "");
      FlurryAgent.logEvent("get_transfer", params2);

      // Launches page.
      AppState.activityLauncher.openActivity(activity, PayRezult.class);
    }
  }
}
