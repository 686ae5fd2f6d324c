/*
 * Reacts to edits of the first card-number field. Its leading digit decides whether expiry is
 * required and whether the expiry layout is shown. Once the field holds four characters, the
 * prefix decides whether the fifth number part is visible, and then focus moves to the second
 * part.
 */
package quarodex.wallet.activities;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import quarodex.wallet.global.AppState;

class CardPrefixWatcher implements TextWatcher {

  final CardForm cardForm;

  CardPrefixWatcher(CardForm cardForm) {
    this.cardForm = cardForm;
  }

  public void afterTextChanged(Editable arg0) {
  }

  public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
  }

  public void onTextChanged(CharSequence s, int start, int before, int count) {
    // This check runs only when the field is non-empty, so clearing the field leaves requireExpiry
    // and the layout as they were.
    if (CardForm.numberPart1.getText().toString().length() > 0) {
      if (CardForm.numberPart1.getText().toString().charAt(0) == '5'
              || CardForm.numberPart1.getText().toString().charAt(0) == '6') {
        cardForm.requireExpiry = true;
        cardForm.cardInfoLayout.setVisibility(View.VISIBLE);
      } else if (CardForm.numberPart1.getText().toString().charAt(0) == '5'
              || CardForm.numberPart1.getText().toString().charAt(0) == '6') {
      } else {
        cardForm.requireExpiry = false;
        cardForm.cardInfoLayout.setVisibility(View.GONE);
      }
    }

    AppState.logger.log("CardForm", "count = " + count, 0);
    if (CardForm.numberPart1.getText().toString().length() == 4) {
      // Jump to part 2
      String prefix = CardForm.numberPart1.getText().toString();
      // Any of these exact four-character prefixes shows the fifth part. Every other prefix hides
      // it; for example "4111" hides it.
      if (prefix.equals("5018")
          || prefix.equals("5020")
          || prefix.equals("5038")
          || prefix.equals("6304")
          || prefix.equals("6759")
          || prefix.equals("6761")
          || prefix.equals("6762")
          || prefix.equals("6763")
          || prefix.equals("0604")) {
        CardForm.numberPart5.setVisibility(View.VISIBLE);
      } else {
        CardForm.numberPart5.setVisibility(View.GONE);
      }
      CardForm.numberPart2.requestFocus();
    }
  }
}
