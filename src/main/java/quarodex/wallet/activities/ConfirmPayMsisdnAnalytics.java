/*
 * Builds an analytics record for a successful msisdn transfer, keyed by its transfer id, and
 * passes it to AnalyticsTracker.sendCustom. ConfirmPayListener.trackAlert queues it with the id
 * and summa it saw.
 */
package quarodex.wallet.activities;

import com.google.analytics.tracking.android.bj;
import com.google.analytics.tracking.android.bl;
import com.google.analytics.tracking.android.bn;

import quarodex.wallet.AnalyticsTracker;
import quarodex.wallet.global.Utility;

 class ConfirmPayMsisdnAnalytics implements Runnable {
     final ConfirmPayListener innerObject;
     final String transferID;
     final String summ;
     ConfirmPayMsisdnAnalytics(ConfirmPayListener cpl, String aTransferId, String aSumma) {
        innerObject = cpl;
         transferID = aTransferId;
         summ = aSumma;
    }

     @Override
     public void run() {
         long elapsed = System.currentTimeMillis() - innerObject.activity.payStartTime;
         // elapsed is the milliseconds since activity.payStartTime, passed multiplied by 1000:
         // 2500 ms becomes 2500000.
         bj transaction = (new bl(transferID, elapsed * 1000L)).a("Transfer").a(0L).b(0L).b("RUB").a();
         // summ is scaled by one million, so "250" becomes 250000000.
         transaction.a((new bn("transfer", " ", (long)(Utility.parseAmount(summ) * 1000000.0F), 1L)).a("Transfer").a());
         AnalyticsTracker.sendCustom(transaction);
     }
}
