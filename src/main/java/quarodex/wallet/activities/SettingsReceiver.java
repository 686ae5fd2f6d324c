/*
 * Handles broadcasts for the Settings screen by intent action: a region list result, a catalog
 * list result, or a server error. Results carry a result extra of ok or error; on ok the data goes
 * into shared AppState fields, on error the text extra is shown to the user. Every branch except a
 * successful region load hides the screen's loader.
 */
package quarodex.wallet.activities;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import quarodex.wallet.R;
import quarodex.wallet.global.AppState;

class SettingsReceiver extends BroadcastReceiver {
    final Settings activity;
    SettingsReceiver(Settings act) {
        activity = act;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String result = intent.getAction();
        // The action and the result extra are expected to be present, since equals is called on
        // them directly.
        if(result.equals("quarodex.mfexpress.get_regions")) {

            if (intent.getStringExtra("result").equals("ok")) {
                // Stores the parcelable region list in AppState and clears allowNotifications; the
                // loader is left showing on this path.
                AppState.regionList = intent.getParcelableArrayListExtra("regions");
                AppState.allowNotifications = false;
            } else if (intent.getStringExtra("result").equals("error")) {
                activity.loader.hideDialog();
                // The title shows the text extra alone, while the message appends the link extra
                // to that same text.
                new AlertDialog.Builder(activity)
                        .setTitle(intent.getStringExtra("text"))
                        .setMessage(intent.getStringExtra("text") + intent.getStringExtra("link"))
                        .setPositiveButton(R.string.Btn_Yes, null)
                        .show();
            }
        } else if(result.equals("quarodex.mfexpress.catalog_list")){
            activity.loader.hideDialog();
            if(intent.getStringExtra("result").equals("ok")){
                AppState.topCatalogs.clear();
                // Replaces the shared catalog list with the one the bound service now holds.
                AppState.topCatalogs = activity.boundService.getTopCatalogs2();

            } else if (intent.getStringExtra("result").equals("error")) {
                Toast.makeText(activity, intent.getStringExtra("text"), Toast.LENGTH_SHORT).show();
            }
        } else if(result.equals("error_answer_server")){
            activity.loader.hideDialog();
            // The responce_key extra is appended to the fixed message as the error code.
            new AlertDialog.Builder(activity)
                    .setTitle(R.string.Dialog_Error_Message)
                    .setMessage("Сервер не отвечает. Код ошибки "+intent.getStringExtra("responce_key"))
                    .setPositiveButton(R.string.Btn_Yes, null)
                    .show();
        }
    }
}
