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

/**
 * Binds the wallet service for SettingsOther and starts the screen's first load once it is
 * connected.
 */
class SettingsServiceConnection2 implements ServiceConnection  {
    final SettingsOther activity;

    SettingsServiceConnection2(SettingsOther act) {
        activity = act;
    }

    @Override
    public void onServiceConnected(ComponentName className, IBinder service) {
        activity.walletService = ((LocalBinder) service).getService();
        activity.walletService.setProgress(activity.progress);
        // The listener is registered before any request below, so the replies reach this screen.
        AppState.connection.setListener(activity.requestListener);
        if(activity.mode == 1){
            // Mode 1 fetches the profile for live users when taxes are shown. Demo users get a
            // fixed two-item spinner. When taxes are hidden, the profile shows directly.
            if(!AppState.skipIntro && AppState.showTaxes){
                activity.progress.show();
                AppState.connection.getProfile();
            } else if(AppState.skipIntro && AppState.showTaxes){
                ArrayList<String> sms = new ArrayList<>();
                sms.add("Да");
                sms.add("Нет");
                SpinnerItemAdapter adapter = new SpinnerItemAdapter(activity, R.layout.spinner_item, sms);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_item);
                activity.smsConfirmSpinner.setAdapter(adapter);
            } else if(!AppState.showTaxes){
                activity.showProfile();
            }
        } else if(activity.mode == 2){
            // Offer source order: the server when not updated and live, the bundled asset when not
            // updated in demo, then the saved offer if non-empty, else the asset.
            if(!AppState.isUpdated && !AppState.skipIntro) {
                activity.progress.show();
                AppState.connection.getOferta();
            } else if(!AppState.isUpdated && AppState.skipIntro) {
                try {
                    activity.ofertaView.loadDataWithBaseURL(null, Utility.readStream(activity.getAssets().open("oferta.txt")), "text/html", "utf-8", null);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else if(activity.preferences.getSavedOferta().length() > 0){
                activity.ofertaView.loadDataWithBaseURL(null, activity.preferences.getSavedOferta(), "text/html", "utf-8", null);
            } else {
                try {
                    activity.ofertaView.loadDataWithBaseURL(null, Utility.readStream(activity.getAssets().open("oferta.txt")), "text/html", "utf-8", null);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName className) {
        // Cleared so that later code sees no bound service.
        activity.walletService = null;
    }
}
