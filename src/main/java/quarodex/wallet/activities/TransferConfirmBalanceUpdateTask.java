/*
 * Posted to the UI thread on a successful balance event from trackPage. It hides the progress
 * dialog, then calls updateBalance.
 */
package quarodex.wallet.activities;

/** Обновление баланса после ответа. */
class TransferConfirmBalanceUpdateTask implements Runnable {
  final private TransferConfirmEventListener outer;
  TransferConfirmBalanceUpdateTask(TransferConfirmEventListener outer) {
    this.outer = outer;
  }
  @Override
  public void run() {
    outer.activity.menuHelper.hideDialog();
    outer.activity.updateBalance();
  }
}
