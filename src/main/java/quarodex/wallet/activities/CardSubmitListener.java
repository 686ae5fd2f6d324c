/*
 * When the card form is valid, writes the joined card number and the expiry choice into
 * AppState.cacheMap, then opens TransferConfirm.
 */
package quarodex.wallet.activities;

import android.view.View;

import quarodex.wallet.global.AppState;

class CardSubmitListener implements View.OnClickListener {

  final CardForm cardForm;

  CardSubmitListener(CardForm cardForm) {
    this.cardForm = cardForm;
  }

  public void onClick(View view) {
    if (cardForm.validateCardForm()) {
      // The five parts are joined without separators, and an empty fifth part adds nothing. For
      // example, "1234"+"5678"+"9012"+"3456"+"" gives 16 digits.
      AppState.cacheMap.put("card_number",
          CardForm.numberPart1.getText().toString()
              + CardForm.numberPart2.getText().toString()
              + CardForm.numberPart3.getText().toString()
              + CardForm.numberPart4.getText().toString()
              + CardForm.numberPart5.getText().toString());
      if (cardForm.requireExpiry) {
        AppState.cacheMap.put("card_month", cardForm.monthSpinner.getSelectedItem().toString());
        AppState.cacheMap.put("card_year", cardForm.yearSpinner.getSelectedItem().toString());
      } else {
        // Empty strings overwrite any month and year left in the cache by an earlier card.
        AppState.cacheMap.put("card_month", "");
        AppState.cacheMap.put("card_year", "");
      }
      AppState.activityLauncher.openActivity(cardForm, TransferConfirm.class);
    }
  }
}
