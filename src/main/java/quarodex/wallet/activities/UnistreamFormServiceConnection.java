/*
 * When the local service binds, stores it on UnistreamForm and passes it menuHelper for showing
 * dialogs. On disconnect the reference is cleared.
 */
package quarodex.wallet.activities;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import quarodex.wallet.services.LocalBinder;

/** Обработчик подключения сервиса. */
class UnistreamFormServiceConnection implements ServiceConnection {
  final private UnistreamForm activity;
  UnistreamFormServiceConnection(UnistreamForm activity) {
    this.activity = activity;
  }
  @Override
  public void onServiceConnected(ComponentName name, IBinder service) {
    activity.service = ((LocalBinder) service).getService();
    activity.service.onShowDialog(activity.menuHelper);
  }
  @Override
  public void onServiceDisconnected(ComponentName name) {
    activity.service = null;
  }
}
