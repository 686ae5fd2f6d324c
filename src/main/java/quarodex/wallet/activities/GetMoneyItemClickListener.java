/*
 * Records which of the first three list rows was chosen in AppState.selectedIndex, then closes the
 * top activity.
 */
package quarodex.wallet.activities;

import android.view.View;
import android.widget.AdapterView;

import quarodex.wallet.global.AppState;

class GetMoneyItemClickListener implements AdapterView.OnItemClickListener {
    final ChooseGetMoney activity;

    GetMoneyItemClickListener(ChooseGetMoney parent) {
        activity = parent;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // Positions 0 to 2 map to the same index; any other position leaves selectedIndex
        // unchanged but still closes the screen.
        switch (position) {
            case 0:
                AppState.selectedIndex = 0;
                break;
            case 1:
                AppState.selectedIndex = 1;
                break;
            case 2:
                AppState.selectedIndex = 2;
                break;
        }
        AppState.activityLauncher.finishTopActivity();
    }
}
