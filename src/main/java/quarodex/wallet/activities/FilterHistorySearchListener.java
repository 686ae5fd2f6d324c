/*
 * Search button handler for the history filter. It copies the two date fields and the name field
 * as text into AppState.filterSettings, logs a search event to AnalyticsTracker and Flurry, and
 * then closes the top activity.
 */
package quarodex.wallet.activities;

import android.view.View;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

import quarodex.wallet.AnalyticsTracker;
import quarodex.wallet.global.AppState;

class FilterHistorySearchListener implements View.OnClickListener
{
    final FilterHistory activity;

    FilterHistorySearchListener(FilterHistory activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        // The filter values are kept in AppState.filterSettings, and this screen is closed right after
        // they are stored.
        AppState.filterSettings.dateFrom = activity.dateFromInput.getText().toString();
        AppState.filterSettings.dateTo = activity.dateToInput.getText().toString();
        AppState.filterSettings.name = activity.nameInput.getText().toString();

        // Both analytics calls carry the same history/search action.
        AnalyticsTracker.sendEvent("history", "search", "", 0L);

        Map<String, String> params = new HashMap<String, String>();
        params.put("Action", "search");
        FlurryAgent.logEvent("history", params);

        // Closing is the last step, so the filter settings are already stored when the screen goes
        // away.
        AppState.activityLauncher.finishTopActivity();
    }
}
