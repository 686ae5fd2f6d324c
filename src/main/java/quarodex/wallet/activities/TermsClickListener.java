/*
 * Shows the transfer terms on demand. With an empty commission text it shows progress, requests
 * the terms and sets authInProgress, so a following TermsUpdateTask opens the terms dialog.
 * Otherwise it builds that dialog at once from AppState.transferTerms.
 */
package quarodex.wallet.activities;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import quarodex.wallet.R;
import quarodex.wallet.global.AppState;

class TermsClickListener implements View.OnClickListener {
    final NewTransfer transfer;

    TermsClickListener(NewTransfer t) {
        transfer = t;
    }

    @Override
    public void onClick(View arg0) {
        if (AppState.transferTerms.getCommission().length() <= 0) {
            transfer.authManager.showDialog();
            AppState.connection.loadTransferTerms();
            transfer.authInProgress = true;
        } else {
            // A vertical, wrap-content LinearLayout receives the views from addTermsViews and
            // becomes the dialog body.
            LinearLayout Linely = new LinearLayout(transfer);
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            Linely.setLayoutParams(lp);
            Linely.setOrientation(LinearLayout.VERTICAL);

            transfer.addTermsViews(Linely, AppState.transferTerms);

            new AlertDialog.Builder(transfer)
                    .setTitle("Условия денежного перевода")
                    .setView(Linely)
                    .setPositiveButton(R.string.Btn_OK, null)
                    .show();
        }
    }
}
