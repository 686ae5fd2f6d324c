/*
 * Dialog button handler for CardsEdit that fills the shared cacheMap with the state, transfer type
 * "-1", transfer id and total sum for the result screen, then opens PayRezult.
 */
package quarodex.wallet.activities;

import android.content.DialogInterface;

import quarodex.wallet.global.AppState;
import quarodex.wallet.global.Utility;

class CardsEditConfirmListener implements DialogInterface.OnClickListener {
    final CardsEdit edit;

    CardsEditConfirmListener(CardsEdit edit) {
        this.edit = edit;
    }

    public void onClick(DialogInterface dialog, int which) {
        AppState.cacheMap.put("state", "ok");
        AppState.cacheMap.put("transfer_type", "-1");
        String str1 = (String) AppState.cacheMap.get("transfer_id");
        String str2 = (String) AppState.cacheMap.get("summa");

        // A missing or empty transfer id is replaced by "-1", while an existing id is kept.
        if (str1 == null || str1.length() == 0) {
            AppState.cacheMap.put("transfer_id", "-1");
        }

        AppState.logger.log("CardsEdit", "getSumma() = " + str2, 0);

        if (str2 != null && str2.length() > 0) {
            // The total adds summa and summa_full. If parseAmount reads "100" and "5" as 100 and
            // 5, the stored value is "105.0". When summa is empty, "-1" marks that there is no
            // amount.
            double transferSum = (double) Utility.parseAmount(str2);
            transferSum += Utility.parseAmount((String) AppState.cacheMap.get("summa_full"));

            AppState.cacheMap.put("sum_with_comis", transferSum + "");
        } else {
            AppState.cacheMap.put("sum_with_comis", "-1");
        }

        AppState.activityLauncher.openActivity(this.edit, PayRezult.class);
    }
}
