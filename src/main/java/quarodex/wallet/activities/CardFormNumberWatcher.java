/*
 * Moves focus between CardForm's static number fields. Focus goes forward to the fifth part once
 * the fourth holds four characters, and back to the third part once the fourth is emptied.
 */
package quarodex.wallet.activities;

import android.text.Editable;
import android.text.TextWatcher;

class CardFormNumberWatcher implements TextWatcher {
	
	final CardForm form;
	
	CardFormNumberWatcher(final CardForm form) {
		this.form = form;
	}

	@Override
	public void afterTextChanged(Editable s) {}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Only numbers whose first part begins with 5 or 6 move on to the fifth part; a first part
		// starting with 4 keeps focus in the fourth.
		if (CardForm.numberPart1.getText().toString().length() > 0 && CardForm.numberPart4.getText().toString().length() == 4 && (CardForm.numberPart1.getText().toString().charAt(0) == '5' || CardForm.numberPart1.getText().toString().charAt(0) == '6')) {
			CardForm.numberPart5.requestFocus();
		}
    	if (CardForm.numberPart4.getText().toString().length() == 0 && count == 0) {
    		CardForm.numberPart3.requestFocus();
		}
	}
}
