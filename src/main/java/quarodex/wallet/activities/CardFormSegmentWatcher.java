/*
 * Steps focus through CardForm's static number fields around the third part, going forward to the
 * fourth once the third reaches four characters.
 */
package quarodex.wallet.activities;

import android.text.Editable;
import android.text.TextWatcher;

class CardFormSegmentWatcher implements TextWatcher {

	final CardForm form;
	
	CardFormSegmentWatcher(final CardForm form) {
		this.form = form;
	}
	
	@Override
	public void afterTextChanged(Editable s) {}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (CardForm.numberPart3.getText().toString().length() == 4) {
			CardForm.numberPart4.requestFocus();
		}
    	// count == 0 means this change inserted nothing, so deleting the last character sends
    	// focus back to the second part.
    	if (CardForm.numberPart3.getText().toString().length() == 0 && count == 0) {
    		CardForm.numberPart2.requestFocus();
		}
	}

}
