package quarodex.wallet.activities;

import android.view.View;

import quarodex.wallet.global.AppState;
import quarodex.wallet.global.Utility;

/** Обработчик нажатия на кнопку подтверждения перевода. */
class TransferConfirmConfirmClick implements View.OnClickListener {
  final private TransferConfirm activity;
  TransferConfirmConfirmClick(TransferConfirm activity) {
    this.activity = activity;
  }
  @Override
  public void onClick(View view) {
    // With isWithoutAuth set, a notice is shown and no transfer is sent.
    if (!AppState.isWithoutAuth) {
      // Progress is shown before sending, because the result tasks hide it.
      activity.menuHelper.showDialog();
      activity.sendTransfer();
    } else {
      Utility.showDemoDialog(activity);
    }
  }
}
