/*
 * Handles the OK button of the info dialog shown for the "unistream" method code, closing the top
 * activity just as when the dialog is skipped.
 */
package quarodex.wallet.activities;

import android.content.DialogInterface;

import quarodex.wallet.global.AppState;

/** Обработчик нажатия на кнопку ок в диалоге с инфой. */
class CardChooseUnistreamDialogOkListener implements DialogInterface.OnClickListener {
  final private CardChooseItemClick outer;
  CardChooseUnistreamDialogOkListener(CardChooseItemClick outer) { this.outer = outer; }
  @Override
  public void onClick(DialogInterface dialog, int which) { AppState.activityLauncher.finishTopActivity(); }
}
