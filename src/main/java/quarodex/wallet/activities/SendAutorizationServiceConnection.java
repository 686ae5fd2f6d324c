/*
 * Connects the SendAutorization activity to the bound service and, once connected, may start an
 * automatic login from saved credentials. On connection it stores the service, gives it the
 * activity's loader, and routes connection callbacks to the activity's authListener. It sends an
 * auth request only if remember-me is on, the login has not been checked yet, and a login plus a
 * plain or encrypted password are stored. Disconnection clears the service reference.
 */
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
        // The listener is set before requestAuth so that the reply reaches AuthResultListener.
        AppState.connection.setListener(activity.authListener);
        AppState.logger.log("SendAutorization", "Сервис запущен!!!!! Теперь пора сделать запрос на авторизацию", 1);

        // Now we know we're able to connect to the service,
        // let's start authenticating the user
        if (AppState.userInfo.isSaveMe() && !AppState.isChecked
                && AppState.userInfo.getLogin().length() > 0
                && (AppState.userInfo.getEncryptedPassword().length() > 0 || AppState.userInfo.getPassword().length() > 0))
        {
            String pass = "";
            // A plain password is moved into the encrypted field and then cleared, so after this
            // only the encrypted form stays in user info.
            if (AppState.userInfo.getPassword().length() > 0) {
                AppState.logger.log("SendAutorization", "22222222222222222222 Есть простой пароль", 1);
                pass = AppState.userInfo.getPassword();
                AppState.userInfo.setPassword("");
                AppState.userInfo.setEncryptedPassword(Utility.toggleXor(pass));
            } else if (AppState.userInfo.getEncryptedPassword().length() > 0) {
                AppState.logger.log("SendAutorization", "11111111111111111111111 Есть зашифрованный пароль", 1);
                // For a stored encrypted password, the value sent is what Utility.xorString
                // returns for it.
                pass = Utility.xorString(AppState.userInfo.getEncryptedPassword());
            }

            // No offer request is sent on this path, so it counts one in advance; the auth reply
            // then brings state from 1 to 2.
            activity.state++;
            if (activity.settingsStore.getOfertaText().length() > 0) {
                AppState.isUpdated = true;
            }
            activity.loader.showDialog();
            AppState.connection.requestAuth(AppState.userInfo.getLogin(), pass, AppState.userInfo.getClientVersion());
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName arg0) {
        activity.boundService = null;
    }

}
