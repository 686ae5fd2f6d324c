/*
 * Handles the SettingsOther save button according to settingType: 0 stores the checkbox state
 * through setSaveMe and confirms with a dialog, 1 sends the chosen SMS-confirmation value to the
 * server, 2 only closes the screen. Type 1 shows the demo dialog instead in demo mode, and any
 * other settingType does nothing.
 */
package quarodex.wallet.activities;

import android.app.AlertDialog;
import android.view.View;

import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import quarodex.wallet.AnalyticsTracker;
import quarodex.wallet.R;
import quarodex.wallet.global.AppState;
import quarodex.wallet.global.Utility;
import quarodex.wallet.core.parcelables.PrclFieldVals;

class SettingsSaveClickListener implements View.OnClickListener {
    final SettingsOther activity;
    SettingsSaveClickListener(SettingsOther act) {
        activity = act;
    }

    @Override
    public void onClick(View v) {
        if(activity.settingType == 0){
            // Only userInfo in memory changes here; SettingsSaveConfirmListener persists it when
            // the dialog's OK button is pressed.
            AppState.userInfo.setSaveMe(activity.checkBox.isChecked());
            new AlertDialog.Builder(activity)
                    .setTitle("ОК")
                    .setMessage("Изменения в настройках были сохранены.")
                    .setPositiveButton(R.string.Btn_OK, new SettingsSaveConfirmListener(this))
                    .show();
        } else if(activity.settingType == 1) {
            if(!AppState.isWithoutAuth) {
                ArrayList<PrclFieldVals> vals = AppState.navigator.getItems();
                // Maps the spinner's display name back to its value; with duplicate names the last
                // match wins, and with no match selectedValue keeps its previous value.
                for(PrclFieldVals val : vals){
                    if(val.getName().equals(activity.spinner.getSelectedItem())){
                        activity.selectedValue = val.getValue();
                    }
                }
                // The value goes into the navigator's subtitle and is reported to both analytics
                // libraries before the request is sent.
                AppState.navigator.setSubtitle(activity.selectedValue);
                activity.loader.showDialog();
                AnalyticsTracker.sendEvent("settings", "change_sms_confirm", activity.selectedValue, 0L);
                Map<String,String> data = new HashMap<>();
                data.put("change_sms_confirm", activity.selectedValue);
                FlurryAgent.logEvent("settings", data);
                // The reply reaches SettingsOtherListener; on success SettingsSavedRunnable hides
                // the loader shown above and confirms the change.
                AppState.connection.requestSetProfile(activity.selectedValue, AppState.navigator.getTitle());

            } else {
                Utility.showDemoDialog(activity);
            }

        } else if(activity.settingType == 2){
            AppState.activityLauncher.finishTopActivity();
        }
    }
}
