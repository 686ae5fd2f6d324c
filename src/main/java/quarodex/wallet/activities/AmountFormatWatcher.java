/*
 * Keeps the amount field on NewTransfer in a fixed shape as the user types: at most four whole
 * digits, one comma separator and at most two digits after it, with no leading zeros or other
 * characters. The cleaned text is then handed to NewTransfer.checkAmount. Before each edit, the
 * current text is saved in owner.pendingText.
 */
package quarodex.wallet.activities;

import android.text.Editable;
import android.text.TextWatcher;

import quarodex.wallet.global.AppState;

class AmountFormatWatcher implements TextWatcher {
    final NewTransfer owner;

    AmountFormatWatcher(final NewTransfer owner)
    {
        this.owner = owner;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        owner.pendingText = owner.payEdit.getText().toString();

        AppState.logger.log("NewTransfer", "afterTextChanged: amountBeforeChange = " + owner.pendingText, 1);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {

        String amountAfterChange = owner.payEdit.getText().toString();

        int digits = 0;
        int digitsAfterDot = 0;
        boolean hasDot = false;
        String newString = "";
        boolean sign_flag = false;

        // Не более 4 цифр до запятой и 2 после, без ведущих нулей
        for (int i = 0; i < amountAfterChange.length(); i++) {
            // Until the first nonzero digit is seen, every character is dropped, including zeros,
            // signs and separators.
            if (!sign_flag &&
                    (!Character.isDigit(amountAfterChange.charAt(i)) ||
                    amountAfterChange.charAt(i) == 48))
                continue;

            sign_flag = true;

            if (Character.isDigit(amountAfterChange.charAt(i))) {

                if (!hasDot) {
                    // digits keeps counting after the separator too, but this limit is only
                    // checked before it.
                    if (digits >= 4)
                        continue;
                } else {
                    if (digitsAfterDot >= 2)
                        {
                            continue;
                        }
                    else
                    {
                        digitsAfterDot++;
                    }
                }

                newString = newString + amountAfterChange.charAt(i);

                digits++;
            }

            if (amountAfterChange.charAt(i) == '.' ||
                amountAfterChange.charAt(i) == ',') {

                if (hasDot) continue;

                hasDot = true;

                // Both '.' and ',' become a single ','; any later separator is dropped. Example:
                // "12345.678" keeps 1234, drops 5, adds ",", keeps 67 and drops 8, giving
                // "1234,67".
                newString = newString + ",";
            }
        }

        // setText re-enters this watcher; the second pass gets its own output, which is already in
        // shape, so the strings match and no further setText happens.
        if (!newString.equals(amountAfterChange)) {
            owner.payEdit.setText(newString);
            // Puts the cursor at the end of the rewritten text so typing continues after the last
            // character.
            owner.payEdit.setSelection(newString.length());
        }

        // Runs on every pass, including the nested one started by setText, so checkAmount can get
        // the same string twice.
        owner.checkAmount(newString);
    }
}
