package quarodex.wallet.activities;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import quarodex.wallet.global.AppState;
import quarodex.wallet.services.LocalBinder;

/** Обработчик подключения сервиса. */
class CardChooseServiceConnection implements ServiceConnection {
  final private CardChoose activity;
  CardChooseServiceConnection(CardChoose activity) {
    this.activity = activity;
  }
  @Override
  public void onServiceConnected(ComponentName name, IBinder service) {
    // The binder must be a LocalBinder. cardLoader is attached, and connection events go to
    // cardObserver.
    activity.boundService = ((LocalBinder) service).getService();
    activity.boundService.onShowDialog(activity.cardLoader);
    AppState.connection.setListener(activity.cardObserver);
    // The list is refreshed, with the loader shown, only when isWithoutAuth is off, isReqCardList is on
    // and isFromNewTransfer is off.
    if (!AppState.isWithoutAuth && AppState.isReqCardList && !AppState.isFromNewTransfer) {
      AppState.connection.loadCardList();
      activity.cardLoader.showDialog();
    }
  }
  @Override
  public void onServiceDisconnected(ComponentName name) {
    activity.boundService = null;
  }
}
