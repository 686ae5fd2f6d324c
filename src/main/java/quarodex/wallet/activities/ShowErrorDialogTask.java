/*
 * Runnable that shows an error-titled alert with the given text on the listener's mainContext;
 * unlike the PayRezult variants, it hides no progress dialog.
 */
package quarodex.wallet.activities;

import android.app.AlertDialog;

import quarodex.wallet.R;

class ShowErrorDialogTask implements Runnable {
    final CardChooseListener owner;
    final String message;
    ShowErrorDialogTask(CardChooseListener listener, String text) {
        owner = listener;
        message = text;
    }
    @Override
    public void run() {
        new AlertDialog.Builder(owner.mainContext).
                setTitle(R.string.Dialog_Error_Message).setMessage(message).setPositiveButton(R.string.Btn_Yes, null).show();
    }
}
