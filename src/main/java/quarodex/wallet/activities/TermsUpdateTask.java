/*
 * Applies loaded transfer terms to the NewTransfer form on the UI thread. After hiding progress,
 * filling fields and showing the notice, it restores the cached amount. It then either opens the
 * terms dialog, when authInProgress is set as by TermsClickListener, or writes the commission and
 * total line.
 */
package quarodex.wallet.activities;

import android.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import quarodex.wallet.R;
import quarodex.wallet.global.AppState;
import quarodex.wallet.global.Utility;

class TermsUpdateTask implements Runnable {
    final NewTransferListener listener;

    TermsUpdateTask(NewTransferListener l) {
        listener = l;
    }

    @Override
    public void run() {
        listener.transfer.authManager.hideDialog();
        listener.transfer.fillFromData();
        listener.transfer.showNotice();
        float comiss = Utility.parseAmount(AppState.transferTerms.getCommission());
        // A zero total is written first. The else branch below overwrites it with the real total,
        // while the dialog branch keeps it.
        listener.transfer.withCommissionText.setText(listener.transfer.getString(R.string.NewTransf_Comiss, Utility.parseAmount(AppState.transferTerms.getCommission()), 0f));
        String savedSumm = (String) AppState.cacheMap.get("summa");
        // A null or empty cached "summa" clears the amount field.
        if (savedSumm != null && savedSumm.length() > 0) {
            listener.transfer.payEdit.setText(savedSumm);
        } else {
            listener.transfer.payEdit.setText("");
        }
        if (listener.transfer.authInProgress) {
            LinearLayout Linely = new LinearLayout(listener.transfer);
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            Linely.setLayoutParams(lp);
            Linely.setOrientation(LinearLayout.VERTICAL);

            listener.transfer.addTermsViews(Linely, AppState.transferTerms);

            new AlertDialog.Builder(listener.transfer)
                    .setTitle("Условия денежного перевода")
                    .setView(Linely)
                    .setPositiveButton(R.string.Btn_OK, null)
                    .show();
        } else {
            float summaF = 0;
            if (listener.transfer.payEdit.getText().toString().length() > 0) {
                summaF = Utility.parseAmount(listener.transfer.payEdit.getText().toString());
            }

            // The total uses the restored amount: 200 at 1.5 percent gives 200 + 200 * 1.5 / 100 =
            // 203, and an empty field gives 0.
            float summa = summaF + summaF * comiss / 100;
            listener.transfer.withCommissionText.setText(listener.transfer.getString(R.string.NewTransf_Comiss, comiss, summa));
        }
    }
}
