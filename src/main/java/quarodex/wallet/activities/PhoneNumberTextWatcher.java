/*
 * Keeps the phone field starting with 9 and moves focus to the password field once ten characters
 * are typed; only afterTextChanged does anything.
 */
package quarodex.wallet.activities;

import android.text.Editable;
import android.text.TextWatcher;

class PhoneNumberTextWatcher implements TextWatcher {

    final SendAutorization activity;

    PhoneNumberTextWatcher(SendAutorization activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable arg0) {
        String phone = activity.phoneField.getText().toString();
        // The number has to start with 9
        if (phone.length() > 0) {
            // Example: typing "5" into an empty field clears it, while "9" stays; text of two or
            // more characters is not checked, so only the first character is enforced.
            if ((phone.length() <= 1) && !phone.equals("9")) activity.phoneField.setText("");
        }
        // Focus moves only at exactly 10 characters, so the jump happens once as the tenth digit
        // is typed.
        if (phone.length() == 10) {
            activity.passwordField.requestFocus();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                  int arg3) {

    }

    @Override
    public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

    }

}
