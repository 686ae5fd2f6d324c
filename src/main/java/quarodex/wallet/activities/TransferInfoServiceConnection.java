/*
 * When the local service binds, stores it on TansferInfo and points AppState.connection's listener
 * at activity.uiLogger, without passing the service a dialog helper. On disconnect the reference
 * is cleared.
 */
package quarodex.wallet.activities;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import quarodex.wallet.global.AppState;
import quarodex.wallet.services.LocalBinder;

/** Обработчик подключения сервиса. */
class TransferInfoServiceConnection implements ServiceConnection {
  final private TansferInfo activity;
  TransferInfoServiceConnection(TansferInfo activity) {
    this.activity = activity;
  }
  @Override
  public void onServiceConnected(ComponentName name, IBinder service) {
    activity.service = ((LocalBinder) service).getService();
    AppState.connection.setListener(activity.uiLogger);
  }
  @Override
  public void onServiceDisconnected(ComponentName name) {
    activity.service = null;
  }
}
