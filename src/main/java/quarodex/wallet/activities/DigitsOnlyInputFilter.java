/*
 * Input filter that accepts an edit only when every inserted character is a digit.
 */
package quarodex.wallet.activities;

import android.text.InputFilter;
import android.text.Spanned;

class DigitsOnlyInputFilter implements InputFilter {

    final SendAutorization activity;

    DigitsOnlyInputFilter(SendAutorization activity) {
        this.activity = activity;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end,
                               Spanned dest, int dstart, int dend) {
        for (int i = start; i < end; i++) {
            // One non-digit rejects the whole inserted range: pasting "12a" inserts nothing, while
            // typing "123" returns null and keeps the input as typed.
            if (!Character.isDigit(source.charAt(i))) {
                return "";
            }
        }
        return null;
    }

}
