/*
 * Posted to the UI thread on a successful receive-transfer event and only hides the progress
 * dialog. The listener opens PayRezult separately.
 */
package quarodex.wallet.activities;

/** Обрабочик завершения операции. */
class TransferConfirmReceiveUiTask implements Runnable {
  final private TransferConfirmEventListener outer;
  TransferConfirmReceiveUiTask(TransferConfirmEventListener outer) {
    this.outer = outer;
  }
  @Override
  public void run() {
    outer.activity.menuHelper.hideDialog();
  }
}
