/*
 * Receives transfer request outcomes for TansferInfo: trackPage for results without a message and
 * trackPageWithParams for those with one. Both first post a runnable that hides the transfer
 * progress dialog, then branch on the entry key. Reject and withdraw outcomes are written into
 * AppState.cacheMap as state, transfer_type and either transfer_id or text, then PayRezult is
 * opened; balance entries refresh the balance view.
 */
package quarodex.wallet.activities;

import quarodex.wallet.global.AppState;
import quarodex.wallet.core.parcelables.PrclRemIncoming;
import quarodex.wallet.core.parcelables.PrclRemOutgoing;
import quarodex.wallet.events.ScreenTracker;

class TransferInfoListener implements ScreenTracker {
    final TansferInfo activity;

    TransferInfoListener(TansferInfo act) {
        activity = act;
    }

    @Override
    public void trackPage(String entry) {
        // Posted before the branch, so the dialog closes for any key, including ones not matched
        // below.
        activity.runOnUiThread(new TransferProgressHideRunnable(this));
        if (entry.equals("quarodex.mfexpress.reject_transfer")) {
            // transfer_type is 1 for both reject and withdraw; only state distinguishes ok from
            // error.
            AppState.cacheMap.put("state", "ok");
            AppState.cacheMap.put("transfer_type", "1");
            // AppState.transferPos must still point at the item the cancel started from. Incoming
            // transfers are in incomingTransfers and outgoing ones in outgoingTransfers.
            AppState.cacheMap.put("transfer_id", ((PrclRemIncoming) AppState.incomingTransfers.get(AppState.transferPos)).getReference());
            AppState.activityLauncher.openActivity(activity, PayRezult.class);
        } else if (entry.equals("quarodex.mfexpress.withdraw_transfer")) {
            AppState.cacheMap.put("state", "ok");
            AppState.cacheMap.put("transfer_type", "1");
            // Outgoing references come from outgoingTransfers at the same transferPos.
            AppState.cacheMap.put("transfer_id", ((PrclRemOutgoing) AppState.outgoingTransfers.get(AppState.transferPos)).getReference());
            AppState.activityLauncher.openActivity(activity, PayRezult.class);
        } else if (entry.equals("quarodex.mfexpress.balance")) {
            activity.runOnUiThread(new TransferBalanceRunnable(this));
        }
    }

    @Override
    public void trackPageWithParams(String entry, String message) {
        activity.runOnUiThread(new ProgressHideRunnable(this));
        // Each key here gets its own runnable, posted after the dialog-hiding one.
        if (entry.equals("quarodex.wallet.internet_off")) {
            activity.runOnUiThread(new ToastRunnable2(this, message));
        } else if (entry.equals("error_answer_server")) {
            activity.runOnUiThread(new ErrorDialogRunnable4(this, message));
        } else if (entry.equals("quarodex.mfexpress.reject_transfer")) {
            // Failure entries store the message as text instead of a transfer_id.
            AppState.cacheMap.put("state", "error");
            AppState.cacheMap.put("transfer_type", "1");
            AppState.cacheMap.put("text", message);
            AppState.activityLauncher.openActivity(activity, PayRezult.class);
        } else if (entry.equals("quarodex.mfexpress.withdraw_transfer")) {
            AppState.cacheMap.put("state", "error");
            AppState.cacheMap.put("transfer_type", "1");
            AppState.cacheMap.put("text", message);
            AppState.activityLauncher.openActivity(activity, PayRezult.class);
        } else if (entry.equals("quarodex.mfexpress.balance")) {
            // A balance entry carrying a message still refreshes the balance view.
            activity.runOnUiThread(new BalanceUpdateRunnable2(this));
        }
    }
}
