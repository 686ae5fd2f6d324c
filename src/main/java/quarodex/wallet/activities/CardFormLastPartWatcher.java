package quarodex.wallet.activities;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Watches the fifth number part: a deletion that empties it sends focus back to the fourth.
 */
class CardFormLastPartWatcher implements TextWatcher {

	final CardForm form;

	CardFormLastPartWatcher(final CardForm form) {
		this.form = form;
	}

	@Override
	public void afterTextChanged(Editable s) {}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (CardForm.numberPart5.getText().toString().length() == 0 && count == 0) {
			CardForm.numberPart4.requestFocus();
		}
	}
}
