/*
 * Connects SettingsOther to its local service and, once connected, prepares the screen for its
 * settingType. It stores the service, hands it the loader, and registers the screen's
 * actionTracker on the shared connection. It then either starts a server request or fills the view
 * at once. Type 1 fills the SMS-confirmation spinner and type 2 shows the offer text in the
 * webView.
 */
package quarodex.wallet.activities;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.io.IOException;
import java.util.ArrayList;

import quarodex.wallet.R;
import quarodex.wallet.adapter.SpinnerItemAdapter;
import quarodex.wallet.global.AppState;
import quarodex.wallet.global.Utility;
import quarodex.wallet.services.LocalBinder;

class SettingsServiceConnection2 implements ServiceConnection  {
    final SettingsOther activity;

    SettingsServiceConnection2(SettingsOther act) {
        activity = act;
    }

    @Override
    public void onServiceConnected(ComponentName className, IBinder service) {
        activity.boundService = ((LocalBinder) service).getService();
        activity.boundService.onShowDialog(activity.loader);
        // Registered before any request below is sent, so its reply is routed to this screen's
        // SettingsOtherListener.
        AppState.connection.setListener(activity.actionTracker);
        if(activity.settingType == 1){
            // Signed in with showTaxes: the spinner is filled later by ProfileLoadRunnable once
            // the profile arrives.
            if(!AppState.isWithoutAuth && AppState.showTaxes){
                activity.loader.showDialog();
                AppState.connection.loadProfile();
            } else if(AppState.isWithoutAuth && AppState.showTaxes){
                ArrayList<String> sms = new ArrayList<>();
                sms.add("Да");
                sms.add("Нет");
                SpinnerItemAdapter adapter = new SpinnerItemAdapter(activity, R.layout.spinner_item, sms);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_item);
                activity.spinner.setAdapter(adapter);
            } else if(!AppState.showTaxes){
                activity.fillSpinner();
            }
        } else if(activity.settingType == 2){
            // Not updated and signed in: fetch the offer text; OfferLoadRunnable or
            // OfferAssetRunnable then shows the result.
            if(!AppState.isUpdated && !AppState.isWithoutAuth) {
                activity.loader.showDialog();
                AppState.connection.requestOfferText();
            } else if(!AppState.isUpdated && AppState.isWithoutAuth) {
                try {
                    activity.webView.loadDataWithBaseURL(null, Utility.readStream(activity.getAssets().open("oferta.txt")), "text/html", "utf-8", null);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else if(activity.settingsStore.getOfertaText().length() > 0){
                activity.webView.loadDataWithBaseURL(null, activity.settingsStore.getOfertaText(), "text/html", "utf-8", null);
            } else {
                try {
                    activity.webView.loadDataWithBaseURL(null, Utility.readStream(activity.getAssets().open("oferta.txt")), "text/html", "utf-8", null);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName className) {
        // Drops the service reference when the connection is lost.
        activity.boundService = null;
    }
}
