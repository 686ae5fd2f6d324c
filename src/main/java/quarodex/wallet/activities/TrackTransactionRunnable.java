/*
 * Builds the same analytics transaction as TrackPaymentRunnable, for card payments. The difference
 * is that it reads summa from AppState.cacheMap when it runs instead of taking it as an argument.
 * It then sends the transaction through AnalyticsTracker.sendCustom.
 */
package quarodex.wallet.activities;

import quarodex.wallet.AnalyticsTracker;
import quarodex.wallet.global.AppState;
import quarodex.wallet.global.Utility;

class TrackTransactionRunnable implements Runnable {

    final PaymentResultListener owner;
    final String transferId;

    TrackTransactionRunnable(PaymentResultListener owner, String transferId) {
        this.owner = owner;
        this.transferId = transferId;

    }

    @Override
    public void run() {
        // Read at run time, so it reflects the summa cached when this runnable runs.
        String sumFinal = (String) AppState.cacheMap.get("summa");

        com.google.analytics.tracking.android.bj transaction;
        // Milliseconds since startTime, multiplied by 1000 below; 1.5 s becomes 1500000.
        long time = System.currentTimeMillis() - owner.activity.startTime;
        transaction = new com.google.analytics.tracking.android.bl(
                transferId, time * 1000)
                .a("Catalog")
                .a(0L)
                .b(0L)
                .b("RUB")
                .a();

        // The cached sum is scaled by 1,000,000 and truncated to long, so 250 becomes 250000000.
        transaction.a(new com.google.analytics.tracking.android.bn(AppState.goodId, (String) AppState.cacheMap.get("good_name"), (long) (Utility.parseAmount(sumFinal) * 1000000), 1)
                .a("Payment")
                .a());
        AnalyticsTracker.sendCustom(transaction);

    }
}
