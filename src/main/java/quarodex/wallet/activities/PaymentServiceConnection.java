/*
 * Connects ConfirmTestPay to the local service and prepares the data its screen needs. On connect
 * it stores the service, routes connection events to balanceListener, and looks up the good's
 * methods and the one matching the cached method_type. It then calls bindScreen. On disconnect
 * connService is cleared.
 */
package quarodex.wallet.activities;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import quarodex.wallet.global.AppState;
import quarodex.wallet.global.Utility;
import quarodex.wallet.services.LocalBinder;

class PaymentServiceConnection implements ServiceConnection {

    final ConfirmTestPay activity;

    PaymentServiceConnection(ConfirmTestPay activity) {
        this.activity = activity;
    }

    @Override
    public void onServiceConnected(ComponentName className, IBinder rawBinder) {
        // The binder is cast to LocalBinder, so only that in-process service can be bound here.
        activity.connService = ((LocalBinder) rawBinder).getService();
        AppState.connection.setListener(activity.balanceListener);
        AppState.logger.log("ConfirmTestPay", "GlobalData.mGoodID = " + AppState.goodId, 1);
        String methodType = (String) AppState.cacheMap.get("method_type");
        AppState.logger.log("ConfirmTestPay", "GlobalData.mDataConfirmContainer.getMethodType() = " + methodType, 1);

        // Goods load only when goodId and method_type are non-empty; bindScreen runs either way.
        if (AppState.goodId.length() > 0 && methodType != null && methodType.length() > 0) {
            // When the guard fails, goods and goodMethod keep their earlier values. A null goodId
            // throws in the guard before this line is reached.
            activity.goods = activity.connService.getTestGoodById(AppState.goodId).getMethods();
            activity.goodMethod = Utility.findMethodByType(methodType, activity.goods);
        }
        activity.bindScreen();
        AppState.logger.log("ConfirmTestPay", "Сервис запущен!!!!!!!!!", 1);
    }

    @Override
    public void onServiceDisconnected(ComponentName className) {

        activity.connService = null;
    }
}
