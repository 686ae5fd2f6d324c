/*
 * Connects the ChangeRegion screen to the bound service and fills its region list. On connect it
 * hands the screen helper to the service and routes connection responses to the activity's
 * callback. It then either loads regions from the connection or, in isWithoutAuth mode, builds a
 * fixed local list. populateRegions is called here only once AppState.regionList holds data, and
 * the progress dialog is hidden only when loadRegions returns true.
 */
package quarodex.wallet.activities;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import quarodex.wallet.core.parcelables.PrclRegions;
import quarodex.wallet.global.AppState;
import quarodex.wallet.services.LocalBinder;

class ChangeRegionServiceConnection implements ServiceConnection {
    final ChangeRegion activity;

    ChangeRegionServiceConnection(ChangeRegion parent) {
        activity = parent;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        LocalBinder binder = (LocalBinder)service;
        activity.service = binder.getService();
        activity.service.onShowDialog(activity.screenHelper);

        // The listener is set before any load, so responses to the region request reach
        // activity.callback.
        AppState.connection.setListener(activity.callback);
        if (!AppState.isWithoutAuth) {
            activity.screenHelper.showDialog();
            // On false the progress dialog stays shown and populateRegions is not called here.
            if (AppState.connection.loadRegions()) {
                activity.populateRegions();
                activity.screenHelper.hideDialog();
            }
        } else {
            if (AppState.isWithoutAuth) {
                PrclRegions regions;

                // In isWithoutAuth mode no request is made: notifications are switched off and eight
                // fixed regions are used instead.
                AppState.allowNotifications = false;

                // regionList is cleared before these entries are added, so each new connection
                // shows them once.
                AppState.regionList.clear();
                // Each entry needs its own PrclRegions object; reusing one would add the same
                // object to the list repeatedly.
                regions = new PrclRegions();
                regions.setCode("100");
                regions.setName("Столичный");
                AppState.regionList.add(regions);
                regions = new PrclRegions();
                regions.setCode("150");
                regions.setName("Кавказский");
                AppState.regionList.add(regions);
                regions = new PrclRegions();
                regions.setCode("200");
                regions.setName("Поволжский");
                AppState.regionList.add(regions);
                regions = new PrclRegions();
                regions.setCode("500");
                regions.setName("Северо-Западный");
                AppState.regionList.add(regions);
                regions = new PrclRegions();
                regions.setCode("600");
                regions.setName("Центральный");
                AppState.regionList.add(regions);
                regions = new PrclRegions();
                regions.setCode("700");
                regions.setName("Сибирский");
                AppState.regionList.add(regions);
                regions = new PrclRegions();
                regions.setCode("800");
                regions.setName("Дальневосточный");
                AppState.regionList.add(regions);
                regions = new PrclRegions();
                regions.setCode("900");
                regions.setName("Уральский");
                AppState.regionList.add(regions);
                // Unlike the online branch, no progress dialog was shown here, so none is hidden.
                activity.populateRegions();
            }
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // Only service is cleared; the connection listener stays set to activity.callback.
        activity.service = null;
    }
}
