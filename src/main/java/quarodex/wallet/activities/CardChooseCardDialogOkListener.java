/*
 * Handles the OK button of the card info dialog that CardChooseItemClick shows, closing the top
 * activity as when the dialog is skipped.
 */
package quarodex.wallet.activities;

import android.content.DialogInterface;

import quarodex.wallet.global.AppState;

/** Обработчик нажатия на кнопку ок в диалоге с инфой. */
class CardChooseCardDialogOkListener implements DialogInterface.OnClickListener {
  final private CardChooseItemClick outer;
  CardChooseCardDialogOkListener(CardChooseItemClick outer) {
    this.outer = outer;
  }
  @Override
  public void onClick(DialogInterface dialog, int which) {
    AppState.activityLauncher.finishTopActivity();
  }
}
