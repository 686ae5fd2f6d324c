/*
 * BroadcastReceiver held by a GetTestPay host whose onReceive body is empty, so any broadcast it
 * receives has no effect.
 */
package quarodex.wallet.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class GetTestPayReceiver
extends BroadcastReceiver {

    final GetTestPay host;

    GetTestPayReceiver(GetTestPay host) {
        this.host = host;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
