/*
 * Builds an analytics record for a completed card transfer from the cached summa and passes it to
 * AnalyticsTracker.sendCustom. ConfirmPayListener queues it on the UI thread after a successful
 * transfer_add in card mode.
 */
package quarodex.wallet.activities;

import com.google.analytics.tracking.android.bj;
import com.google.analytics.tracking.android.bl;
import com.google.analytics.tracking.android.bn;

import quarodex.wallet.AnalyticsTracker;
import quarodex.wallet.global.AppState;
import quarodex.wallet.global.Utility;

 class ConfirmPayCardAnalytics implements Runnable {
     final ConfirmPayListener innerObject;
     ConfirmPayCardAnalytics(ConfirmPayListener cpl) {
        innerObject = cpl;
    }

     @Override
     public void run() {

         // Read when the task runs, not when it was queued, so it reflects cacheMap at that
         // moment.
         String summa = (String)AppState.cacheMap.get("summa");
         // Total in micro-units, matching the item amount below.
         long elapsed = System.currentTimeMillis() - innerObject.activity.payStartTime;
         // Worked example: summa "12" gives 12000000 here and in the item amount below. The cast
         // to long drops anything below one micro-unit.
         bj transaction = (new bl(" ", (long) (Utility.parseAmount(summa) * 1000000.0F))).a("Transfer")
                 .a(0L).b(0L).b("RUB").a();
         // Amount in micro-units
         transaction.a((new bn("transfer", " ",
                         (long) (Utility.parseAmount(summa) * 1000000.0F), 1L))
                 .a("Transfer").a());
         AnalyticsTracker.sendCustom(transaction);
     }
}
