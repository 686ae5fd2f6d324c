/*
 * Builds an analytics transaction for a finished non-card payment and sends it through
 * AnalyticsTracker.sendCustom. It is built from the transfer id, the time since confirm, the good
 * id and name from AppState, and the sum passed in by PaymentResultListener.
 */
package quarodex.wallet.activities;

import quarodex.wallet.AnalyticsTracker;
import quarodex.wallet.global.AppState;
import quarodex.wallet.global.Utility;

class TrackPaymentRunnable implements Runnable {

    final PaymentResultListener owner;
    final String transferId;
    final String sum;

    TrackPaymentRunnable(PaymentResultListener owner, String transferId, String sum) {
        this.owner = owner;
        this.transferId = transferId;
        this.sum = sum;
    }

    @Override
    public void run() {
        com.google.analytics.tracking.android.bj transaction;
        // Elapsed milliseconds since the confirm tap set startTime, multiplied by 1000 below; 2 s
        // becomes 2000000.
        long time = System.currentTimeMillis() - owner.activity.startTime;
        transaction = new com.google.analytics.tracking.android.bl(
                transferId, time * 1000)
                .a("Catalog")
                .a(0L)
                .b(0L)
                .b("RUB")
                .a();

        // The sum is scaled by 1,000,000 and truncated to long, so 12.5 becomes 12500000.
        transaction.a(new com.google.analytics.tracking.android.bn(AppState.goodId, (String) AppState.cacheMap.get("good_name"), (long) (Utility.parseAmount(sum) * 1000000), 1)
                .a("Payment")
                .a());
        AnalyticsTracker.sendCustom(transaction);
    }
}
