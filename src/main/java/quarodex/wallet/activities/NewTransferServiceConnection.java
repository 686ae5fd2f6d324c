/*
 * Drives NewTransfer's start-up once the local service binds. With isViewAction set, it signs in
 * with the saved login, or sends the user to SendAutorization when none is saved, and then loads
 * the contact at dataUri. Otherwise it either requests transfer terms or fills the form and the
 * commission line from data already held.
 */
package quarodex.wallet.activities;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import quarodex.wallet.R;
import quarodex.wallet.global.AppState;
import quarodex.wallet.global.Utility;
import quarodex.wallet.services.LocalBinder;

class NewTransferServiceConnection implements ServiceConnection {
    final NewTransfer transfer;

    NewTransferServiceConnection(NewTransfer t) {
        transfer = t;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        LocalBinder binderTemp = (LocalBinder) service;
        transfer.service = binderTemp.getService();
        // Set before any request below so that their callbacks reach dataListener.
        AppState.connection.setListener(transfer.dataListener);
        if (transfer.isViewAction) {
            // While AppState.sendInProgress is set, the sign-in step is skipped, but the contact
            // still loads.
            if (!AppState.sendInProgress) {
                AppState.settings.loadUser();
                if (AppState.userInfo.isSaveMe()) {
                    transfer.authManager.showDialog();
                    // The stored password goes through Utility.xorString before it is sent, and
                    // transfer is passed as the callback target.
                    AppState.connection.requestAuthWithCallback(AppState.userInfo.getLogin(),
                                              Utility.xorString(AppState.userInfo.getEncryptedPassword()),
                                              AppState.userInfo.getClientVersion(), transfer);
                } else {
                    AppState.logger.log("NewTransfer", "Нет сохраненных пароля и логина!!! Узверь отправляется в окно авторизации))", 0);
                    // Without saved credentials, isVip is set and isViewAction is cleared before
                    // SendAutorization opens. If this connection fires again for the same screen,
                    // it takes the else branch.
                    AppState.isVip              = true;
                    transfer.isViewAction               = false;
                    AppState.activityLauncher.openActivity(transfer, SendAutorization.class);
                }
            }
            transfer.loadContact(transfer.dataUri);
        } else {
            // Terms are requested only when neither isWithoutAuth nor isLoadTerms is set; otherwise the
            // form is filled from data already held.
            if (!AppState.isWithoutAuth && !AppState.isLoadTerms) {
                AppState.logger.log("NewTransfer", "get_transfer_terms without dialog!!!!!!!!!!!", 0);
                transfer.authManager.showDialog();
                AppState.connection.loadTransferTerms();
                // authInProgress is left false here, so if TermsUpdateTask runs next it writes the
                // commission line instead of opening the terms dialog.
                transfer.authInProgress = false;
            } else {
                transfer.fillFromData();
                float summaF = 0;
                // An empty amount field keeps summaF at 0, so the total shown is 0.
                if (transfer.payEdit.getText().toString().length() > 0) {
                    summaF = Utility.parseAmount(transfer.payEdit.getText().toString());
                }

                AppState.logger.log("NewTransfer", "GlobalData.mTerms.getComission() = " + AppState.transferTerms.getCommission(), 1);
                // A null commission leaves withCommissionText untouched.
                if (AppState.transferTerms.getCommission() != null) {
                    AppState.logger.log("NewTransfer", "Float.parseFloat(GlobalData.mTerms.getComission()) = " + Utility.parseAmount(AppState.transferTerms.getCommission()), 1);
                    float comiss = Utility.parseAmount(AppState.transferTerms.getCommission());

                    // Total is the amount plus the commission percent of it: 1000 at 2.5 gives
                    // 1000 + 1000 * 2.5 / 100 = 1025.
                    float summa = summaF + summaF * comiss / 100;
                    AppState.logger.log("NewTransfer", "summa = " + summa, 0);
                    transfer.withCommissionText.setText(transfer.getString(R.string.NewTransf_Comiss, Utility.parseAmount(AppState.transferTerms.getCommission()), summa));
                }
            }
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        transfer.service = null;
    }
}
