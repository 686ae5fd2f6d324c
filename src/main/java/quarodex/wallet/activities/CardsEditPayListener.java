/*
 * Dialog button handler for CardsEdit that marks a payment (transfer_type "0") in cacheMap, stores
 * the total sum for the result screen and opens PayRezult.
 */
package quarodex.wallet.activities;

import android.content.DialogInterface;

import quarodex.wallet.global.AppState;
import quarodex.wallet.global.Utility;

class CardsEditPayListener implements DialogInterface.OnClickListener {
    final CardsEdit edit;

    CardsEditPayListener(CardsEdit edit) {
        this.edit = edit;
    }

    public void onClick(DialogInterface dialog, int which) {
        AppState.cacheMap.put("state", "ok");
        AppState.cacheMap.put("transfer_type", "0");
        // Unlike the confirm handler, this one always overwrites transfer_id with "-1", whatever
        // was stored before.
        AppState.cacheMap.put("transfer_id", "-1");

        String str2 = (String) AppState.cacheMap.get("summa");

        AppState.logger.log("CardsEdit", "getSumma() = " + str2, 0);

        // sum_with_comis is summa plus summa_full, or "-1" when summa is null or empty.
        if (str2 != null && str2.length() > 0) {
            double transferSum = (double) Utility.parseAmount(str2);
            transferSum += Utility.parseAmount((String) AppState.cacheMap.get("summa_full"));

            AppState.cacheMap.put("sum_with_comis", transferSum + "");
        } else {
            AppState.cacheMap.put("sum_with_comis", "-1");
        }

        AppState.activityLauncher.openActivity(this.edit, PayRezult.class);
    }
}
