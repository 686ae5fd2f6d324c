/*
 * Handles the save button on ChangeRegion. It saves AppState.userInfo, then either asks whether to
 * request the catalog again or closes the top activity.
 */
package quarodex.wallet.activities;

import android.app.AlertDialog;
import android.view.View;

import quarodex.wallet.R;
import quarodex.wallet.global.AppState;
import quarodex.wallet.global.Utility;

class ChangeRegionClickListener implements View.OnClickListener {
    final ChangeRegion activity;

    ChangeRegionClickListener(ChangeRegion parent) {
        activity = parent;
    }

    @Override
    public void onClick(View v) {
        // In isWithoutAuth mode nothing is saved; only the demo dialog is shown.
        if (!AppState.isWithoutAuth) {
            activity.appState.saveUser(AppState.userInfo);
            // Проверяем, надо ли запросить каталог
            if (activity.loading) {
                new AlertDialog.Builder(activity)
                        .setTitle("Запрос каталога")
                        .setMessage("Запросить каталог с новыми параметрами?")
                        .setPositiveButton(R.string.Btn_Yes, new CatalogRequestConfirmListener(this))
                        .setNegativeButton(R.string.Btn_Cancel, null)
                        .show();
            } else
                AppState.activityLauncher.finishTopActivity();
        } else {
            Utility.showDemoDialog(activity);
        }
    }
}
