/*
 * Broadcast receiver for UnistreamForm whose onReceive returns without acting on any intent.
 */
package quarodex.wallet.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Приёмник сообщений; ничего не делает. */
class UnistreamFormReceiver extends BroadcastReceiver {
  final private UnistreamForm activity;
  UnistreamFormReceiver(UnistreamForm activity) { this.activity = activity; }
  @Override
  public void onReceive(Context arg0, Intent arg1) {}
}
