/*
 * Posted to the UI thread on a failed receive-transfer event and only hides the progress dialog.
 * The listener opens PayRezult itself.
 */
package quarodex.wallet.activities;

/** Обработчик сбоя завершения операции. */
class TransferConfirmReceiveFailTask implements Runnable {
  final private TransferConfirmEventListener outer;
  TransferConfirmReceiveFailTask(TransferConfirmEventListener outer) {
    this.outer = outer;
  }
  @Override
  public void run() {
    outer.activity.menuHelper.hideDialog();
  }
}
