/*
 * Stores the selected adapter position as the user's card index, then refreshes preferences data;
 * an empty selection changes nothing.
 */
package quarodex.wallet.activities;

import android.view.View;
import android.widget.AdapterView;

import quarodex.wallet.global.AppState;

class CommonItemSelectedListener implements AdapterView.OnItemSelectedListener {
    final Common activity;

    CommonItemSelectedListener(Common parent) {
        activity = parent;
    }

    @Override
    public void onItemSelected(AdapterView parent, View v, int position, long id) {
        // The position is used as the card index unchanged, so the adapter must list cards in that
        // order.
        AppState.userInfo.setIndexCard(position);
        AppState.preferences.refreshData();
    }

    @Override
    public void onNothingSelected(AdapterView arg0) {
    }
}
