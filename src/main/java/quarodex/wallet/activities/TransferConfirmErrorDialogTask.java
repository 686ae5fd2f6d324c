/*
 * Posted to the UI thread for an error_answer_server event. It hides the progress dialog, then
 * shows an alert with the given message whose Yes button only dismisses it.
 */
package quarodex.wallet.activities;

import android.app.AlertDialog;

import quarodex.wallet.R;

/** Обработчик ошибок. */
class TransferConfirmErrorDialogTask implements Runnable {
  final private TransferConfirmEventListener outer;
  final private String message;
  TransferConfirmErrorDialogTask(TransferConfirmEventListener outer, String message) {
    this.outer = outer;
    this.message = message;
  }
  @Override
  public void run() {
    outer.activity.menuHelper.hideDialog();
    new AlertDialog.Builder(outer.activity)
            .setTitle(R.string.Dialog_Error_Message)
            .setMessage(this.message)
            .setPositiveButton(R.string.Btn_Yes, null)
            .show();
  }
}
