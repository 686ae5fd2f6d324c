/*
 * Moves focus around the second card-number field: forward to the third part once it holds four
 * characters, back to the first part when a deletion empties it.
 */
package quarodex.wallet.activities;

import android.text.Editable;
import android.text.TextWatcher;

class CardFocusWatcher implements TextWatcher {

  final CardForm cardForm;

  CardFocusWatcher(CardForm cardForm) {
    this.cardForm = cardForm;
  }

  public void afterTextChanged(Editable arg0) {
  }

  public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
  }

  public void onTextChanged(CharSequence s, int start, int before, int count) {


    if (CardForm.numberPart2.getText().toString().length() == 4) {
      // Jump to part 3
      CardForm.numberPart3.requestFocus();
    }
    // count is 0 only when the edit inserted nothing, so backspacing the last digit moves back,
    // while replacing the text does not.
    if (CardForm.numberPart2.getText().toString().length() == 0 && count == 0) {
      // go to part 1
      CardForm.numberPart1.requestFocus();
    }
  }
}
