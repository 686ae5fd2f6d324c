/*
 * Runnable for PayRezult that hides its progress dialog and shows a fixed info alert saying the
 * receipt was sent to the user's email.
 */
package quarodex.wallet.activities;

import android.app.AlertDialog;

import quarodex.wallet.R;

class ShowTicketSentDialog implements Runnable {
    final PayRezultListener owner;
    ShowTicketSentDialog(PayRezultListener listener) {
        owner = listener;
    }
    @Override
    public void run() {
        owner.rezult.helper.hideDialog();
        AlertDialog.Builder builder = new AlertDialog.Builder(owner.rezult);
        builder.setTitle(R.string.FavList_Dialog_Info);
        builder.setMessage("Квитанция выслана вам на указанный email.");
        builder.setPositiveButton(R.string.Btn_OK, null);
        builder.show();
    }
}
