/*
 * Broadcast receiver tied to a ConfirmTestPay screen; its onReceive body is empty, so any intent
 * it receives is ignored.
 */
package quarodex.wallet.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ConfirmTestPayReceiver extends BroadcastReceiver {

    final ConfirmTestPay activity;

    ConfirmTestPayReceiver(ConfirmTestPay activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

    }
}
