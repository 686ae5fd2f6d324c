/*
 * Runnable for PayRezult that hides its progress dialog and reports with a fixed text that the
 * receipt could not be sent; no server text is shown.
 */
package quarodex.wallet.activities;

import android.app.AlertDialog;

import quarodex.wallet.R;

class ShowTicketErrorDialog implements Runnable {
    final PayRezultListener owner;
    ShowTicketErrorDialog(PayRezultListener listener) {
        owner = listener;
    }
    @Override
    public void run() {
        owner.rezult.helper.hideDialog();
        AlertDialog.Builder builder = new AlertDialog.Builder(owner.rezult);
        builder.setTitle(R.string.Dialog_Error_Message);
        builder.setMessage("Ошибка в отправке квитанции.");
        builder.setPositiveButton(R.string.Btn_OK_ok, null);
        builder.show();
    }
}
