/*
 * Handles taps in NewPay's list, in three states kept on NewPay. In catalog mode, a tap opens that
 * category: it fills searchResults, sets the title, refreshes the list and switches to search
 * mode. In search mode, a tap selects a good and opens the payment screen. While searchTyping is
 * true, a tap selects from the filtered list, clears the filter and opens the payment screen.
 * AppState.isFirstRun chooses between the test and the normal service calls and screens.
 */
package quarodex.wallet.activities;

import android.view.View;
import android.widget.AdapterView;

import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import quarodex.wallet.AnalyticsTracker;
import quarodex.wallet.NamedValue;
import quarodex.wallet.global.AppState;

class PayItemClickListener implements AdapterView.OnItemClickListener {
    final NewPay owner;

    PayItemClickListener(final NewPay owner)
    {
        this.owner = owner;
    }

    @Override
    public void onItemClick (AdapterView<?> adapter, View view, int position, long id)
    {
        // searchMode is set before the lookup, so the next tap on the refreshed list is handled as
        // picking a good.
        if (!owner.searchMode && !owner.searchTyping) {
            owner.searchMode = true;



            // Here the position indexes catalogItems, whose entries hold the ID at index 1 and the
            // title at index 2.
            String catalogID = ((ArrayList<String>) owner.catalogItems.get(position)).get(1);

            AppState.sessionToken = catalogID;

            AppState.logger.log("NewPay", "catalogID = " + catalogID, 0);

            owner.titleView.setText(((ArrayList<String>) owner.catalogItems.get(position)).get(2));

            if( AppState.isFirstRun ) {

                owner.searchResults = owner.service.getCatalogChildren(catalogID);

                // In this branch, the children are fetched and then passed through filterByCard
                // before they are shown.
                owner.searchResults = owner.filterByCard(owner.searchResults);

            } else{
                owner.searchResults = owner.service.getCatalogItems(catalogID);
            }

            owner.refreshList();

        } else if (owner.searchMode && !owner.searchTyping) {


            // In search mode the position indexes searchResults, whose entries hold the good's ID
            // at index 1.
            AppState.goodId = ((ArrayList<String>) owner.searchResults.get(position)).get(1);

            AppState.logger.log("NewPay", "GlobalData.mGoodID = " + AppState.goodId, 0);

            // Both selection paths empty cacheMap before the payment screen opens;
            // RequestTspYesListener also stores values in this map.
            AppState.cacheMap.clear();

                AnalyticsTracker.sendEvent("pay", "init", "", 0L);

                Map<String,String> analyticsParams = new HashMap<String, String>();

                analyticsParams.put("Action", "init");

                FlurryAgent.logEvent("pay", analyticsParams);

                if( AppState.isFirstRun )
                    AppState.activityLauncher.openActivity(owner, GetTestPay.class);
                else
                    AppState.activityLauncher.openActivity(owner, GetPay.class);

        } else if (owner.searchTyping) {

            // Here the position indexes owner.list, which PayFilterWatcher builds in step with
            // searchAdapter.
            AppState.goodId = ((NamedValue) owner.list.get(position)).key;

            AppState.logger.log("NewPay", "GlobalData.mGoodID = " + AppState.goodId, 0);

            owner.searchTyping = false;

            // setText re-enters PayFilterWatcher with an empty field, which sets searchTyping to
            // false again and calls refreshList.
            owner.findField.setText("");

            AppState.cacheMap.clear();

            if( AppState.isFirstRun )
                AppState.activityLauncher.openActivity(owner, GetTestPay.class);
            else
                AppState.activityLauncher.openActivity(owner, GetPay.class);

        }

    }
}
