/*
 * When the local service binds, stores it on TransferConfirm, passes it menuHelper for showing
 * dialogs, and routes AppState.connection events to activity.callback, so results reach
 * TransferConfirmEventListener. On disconnect the reference is cleared.
 */
package quarodex.wallet.activities;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import quarodex.wallet.global.AppState;
import quarodex.wallet.services.LocalBinder;

/** Обработчик подключения сервиса. */
class TransferConfirmServiceConnection implements ServiceConnection {
  final private TransferConfirm activity;
  TransferConfirmServiceConnection(TransferConfirm activity) {
    this.activity = activity;
  }
  @Override
  public void onServiceConnected(ComponentName name, IBinder service) {
    activity.service = ((LocalBinder) service).getService();
    activity.service.onShowDialog(activity.menuHelper);
    AppState.connection.setListener(activity.callback);
    AppState.logger.log("TransferConfirm", "Сервис запущен!!!!!!!!!", 1);
  }
  @Override
  public void onServiceDisconnected(ComponentName name) {
    // Cleared so code checking activity.service sees that the binding is gone.
    activity.service = null;
  }
}
