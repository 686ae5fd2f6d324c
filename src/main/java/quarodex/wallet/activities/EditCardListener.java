package quarodex.wallet.activities;

import android.content.DialogInterface;
import android.widget.EditText;

import quarodex.wallet.ItemData;
import quarodex.wallet.global.AppState;

/**
 * Handles the rename dialog's confirm button. The card is looked up in cards at the chooser's
 * position.
 */
class EditCardListener implements DialogInterface.OnClickListener {

  final EditText input;
  final CardChoose cardChooser;

  EditCardListener(CardChoose cardChooser, EditText input) {
    this.cardChooser = cardChooser;
    this.input = input;
  }

  public void onClick(DialogInterface dialog, int whichButton) {
    int selected = cardChooser.selectedIndex;
    // When isIndexShifted() is true, cards holds the card one position past the chooser's
    // selectedIndex.
    if (AppState.userInfo.isMegafonUser())
      selected++;

    // Unless isWithoutAuth is set, the rename goes to the server behind the loader; otherwise only the
    // local name changes.
    if (!AppState.isWithoutAuth) {
      cardChooser.cardLoader.showDialog();
      AppState.connection.requestCardSetAlias(
          ((ItemData) AppState.cards.get(selected)).value,
          ((ItemData) AppState.cards.get(selected)).description,
          input.getText().toString());
    } else {
      ((ItemData) AppState.cards.get(selected)).name = input.getText().toString();
      cardChooser.refreshCardList();
    }
  }
}
