/*
 * Posted to the UI thread when the connection reports no internet. It hides the progress dialog
 * and shows the received message as a short toast.
 */
package quarodex.wallet.activities;

import android.widget.Toast;

/** Обработчик проблем с интернетом. */
class TransferConfirmInternetOffToastTask implements Runnable {
  final private TransferConfirmEventListener outer;
  final private String message;
  TransferConfirmInternetOffToastTask(TransferConfirmEventListener outer, String message) {
    this.outer = outer;
    this.message = message;
  }
  @Override
  public void run() {
    outer.activity.menuHelper.hideDialog();
    Toast.makeText(outer.activity, this.message, Toast.LENGTH_SHORT).show();
  }
}
