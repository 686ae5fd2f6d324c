/*
 * Spinner listener that applies the chosen region. It finds the region in AppState.regionList by
 * matching names with the spinner's selected item. For each match, it sets the region code in
 * userInfo and sends a settings event to AnalyticsTracker and Flurry.
 */
package quarodex.wallet.activities;

import android.view.View;
import android.widget.AdapterView;

import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import quarodex.wallet.AnalyticsTracker;
import quarodex.wallet.core.parcelables.PrclRegions;
import quarodex.wallet.global.AppState;

class ChangeRegionItemSelectedListener implements AdapterView.OnItemSelectedListener {
    final ChangeRegion region;

    ChangeRegionItemSelectedListener(ChangeRegion changeRegion) {
        this.region = changeRegion;
    }

    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // These two flags are set on every selection, even when no region name matches.
        this.region.loading = true;
        AppState.isLoadCatalog = false;

        // The loop does not stop at the first match, so if two regions share a name, each is
        // applied in turn and the last one's code remains.
        for (PrclRegions item : (ArrayList<PrclRegions>) AppState.regionList) {
            if (item.getName().equals(this.region.regionSpinner.getSelectedItem())) {
                String eventName = "settings";
                AnalyticsTracker.sendEvent(eventName, "change_region", "region", Long.valueOf(0L));
                Map<String, String> parameters = new HashMap<>();
                parameters.put("change_region", "region");

                FlurryAgent.logEvent(eventName, parameters);
                AppState.userInfo.setRegion(item.getCode());
                // Clearing currentScreen happens only when a region matches.
                AppState.currentScreen = null;
            }
        }
    }

    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
