/*
 * Posted to the UI thread on a failed balance event. It hides the progress dialog and calls
 * updateBalance again.
 */
package quarodex.wallet.activities;

/** Обработчик баланса. */
class TransferConfirmBalanceRetryTask implements Runnable {
  final private TransferConfirmEventListener outer;
  TransferConfirmBalanceRetryTask(TransferConfirmEventListener outer) {
    this.outer = outer;
  }
  @Override
  public void run() {
    outer.activity.menuHelper.hideDialog();
    outer.activity.updateBalance();
  }
}
