package quarodex.wallet.activities;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import quarodex.wallet.global.AppState;
import quarodex.wallet.global.Utility;
import quarodex.wallet.services.LocalBinder;

class SendAutorizationServiceConnection implements ServiceConnection {

    final SendAutorization activity;

    SendAutorizationServiceConnection(SendAutorization activity) {
        this.activity = activity;
    }

    @Override
    public void onServiceConnected(ComponentName className, IBinder binder) {
        // Service has started and given us its binder

        activity.boundService = ((LocalBinder)binder).getService();
        activity.boundService.onShowDialog(activity.loader);
        AppState.connection.setListener(activity.authListener);
        AppState.logger.log("SendAutorization", "Сервис запущен!!!!! Теперь пора сделать запрос на авторизацию", 1);

        // Now we know we're able to connect to the service,
        // let's start authenticating the user
        if (AppState.cartManager.isSaveMe() && !AppState.isChecked
                && AppState.cartManager.getLogin().length() > 0
                && (AppState.cartManager.getEncryptedPassword().length() > 0 || AppState.cartManager.getPassword().length() > 0))
        {
            String pass = "";
            if (AppState.cartManager.getPassword().length() > 0) {
                AppState.logger.log("SendAutorization", "22222222222222222222 Есть простой пароль", 1);
                pass = AppState.cartManager.getPassword();
                AppState.cartManager.setPassword("");
                AppState.cartManager.setEncryptedPassword(Utility.toggleXor(pass));
            } else if (AppState.cartManager.getEncryptedPassword().length() > 0) {
                AppState.logger.log("SendAutorization", "11111111111111111111111 Есть зашифрованный пароль", 1);
                pass = Utility.xorString(AppState.cartManager.getEncryptedPassword());
            }

            activity.state++;
            if (activity.settingsStore.getOfertaText().length() > 0) {
                AppState.isUpdated = true;
            }
            activity.loader.showDialog();
            AppState.connection.requestAuth(AppState.cartManager.getLogin(), pass, AppState.cartManager.getClientVersion());
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName arg0) {
        activity.boundService = null;
    }

}
