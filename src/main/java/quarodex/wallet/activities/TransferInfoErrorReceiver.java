/*
 * Broadcast receiver for TansferInfo. On the error_answer_server action it hides the transfer
 * progress dialog and shows an error alert built from the "responce_key" extra.
 */
package quarodex.wallet.activities;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import quarodex.wallet.R;

/** Обрабочик ошибок */
class TransferInfoErrorReceiver extends BroadcastReceiver {
  final private TansferInfo activity;
  TransferInfoErrorReceiver(TansferInfo activity) { this.activity = activity; }
  @Override
  public void onReceive(Context arg0, Intent intent) {
    // Any other action is ignored.
    if (intent.getAction().equals("error_answer_server")) {
      activity.transferHelper.hideDialog();
      new AlertDialog.Builder(activity)
              .setTitle(R.string.Dialog_Error_Message)
              .setMessage("Сервер не отвечает. Код ошибки " + intent.getStringExtra("responce_key"))
              .setPositiveButton(R.string.Btn_Yes, null)
              .show();
    }
  }
}
