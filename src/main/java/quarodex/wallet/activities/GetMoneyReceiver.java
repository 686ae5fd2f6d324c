/*
 * Keeps a reference to its ChooseGetMoney activity; onReceive does nothing with the context or
 * intent it is given.
 */
package quarodex.wallet.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class GetMoneyReceiver extends BroadcastReceiver {
    final ChooseGetMoney activity;

    GetMoneyReceiver(ChooseGetMoney parent) {
        activity = parent;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
