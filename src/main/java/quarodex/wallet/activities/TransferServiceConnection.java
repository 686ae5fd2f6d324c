/*
 * Binds ListTransfer to its local service. On connect, it stores the service and sends
 * AppState.connection responses to listHelper. It then makes two separate checks: autoSync chooses
 * between refreshData and changeContent, and autoLogin chooses between resumeData and
 * changeContent. With both flags false, changeContent runs twice. On disconnect, the service
 * reference is set to null.
 */
package quarodex.wallet.activities;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import quarodex.wallet.services.LocalBinder;
import quarodex.wallet.global.AppState;

class TransferServiceConnection implements ServiceConnection {
    final ListTransfer owner;

    TransferServiceConnection(final ListTransfer owner)
    {
        this.owner = owner;
    }

    @Override
    public void onServiceConnected(ComponentName className, IBinder binder) {

        owner.connService = ((LocalBinder) binder).getService();

        // ------------ Инициализация клиента -------------------------
        AppState.connection.setListener(owner.listHelper);


        // The two if-blocks do not exclude each other; with both flags true, refreshData runs and
        // then resumeData.
        if (AppState.autoSync) {
            owner.refreshData();

        } else {
            AppState.logger.log("ListTransfer", "changeContent()", 0);
            owner.changeContent();
        }

        // ConfirmClickListener sets autoLogin to true before it calls resumeData itself.
        if(AppState.autoLogin)
        {
            owner.resumeData();

        } else {
            AppState.logger.log("ListTransfer", "changeContent()", 0);
            owner.changeContent();

        }
    }

    @Override
    public void onServiceDisconnected(ComponentName arg0) {
        owner.connService = null;
    }
}
