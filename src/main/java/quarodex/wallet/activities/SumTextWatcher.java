/*
 * Rewrites the GetTestPay amount field after each edit into a sum with at most one comma, then
 * passes the result together with amountView to the host's validateSumma.
 */
package quarodex.wallet.activities;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import quarodex.wallet.global.AppState;

class SumTextWatcher
implements TextWatcher {

    final GetTestPay activity;
    final TextView amountView;

    SumTextWatcher(GetTestPay activity, TextView amountView) {
        this.activity = activity;
        this.amountView = amountView;
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Keeps at most 4 digits before and 2 digits after a single ',' separator,
        // skipping anything before the first digit.
        String result = s.toString();
        boolean decimal_added = false;
        int kop = 0;
        int rub = 0;
        boolean separator_added = false;
        String temp = "";
        for (int i = 0; i < result.length(); ++i) {
            // Every character is skipped until the first digit is seen, so ".5" becomes "5" rather
            // than ",5".
            if (!decimal_added && !Character.isDigit(result.charAt(i)) && result.charAt(i) != '0') continue;
            if (Character.isDigit(result.charAt(i))) {
                if (separator_added) {
                    if (kop < 2) {
                        temp = temp + result.charAt(i);
                        ++kop;
                    }
                } else if (rub < 4) {
                    temp = temp + result.charAt(i);
                    ++rub;
                }
            }
            decimal_added = true;
            // Either '.' or ',' becomes ',', and only the first one counts. For example,
            // "a12345.678" gives "1234,67": 'a' is skipped, '5' goes past four digits and '8' goes
            // past two.
            if ((result.charAt(i) == '.' || result.charAt(i) == ',') && !separator_added) {
                temp = temp + ",";
                separator_added = true;
            }
        }
        // setText fires this watcher again, and that second pass yields the same text, so this
        // check is what stops the recursion.
        if (!temp.equals(result)) {
            this.activity.mAmountEditText.setText((CharSequence)temp);
            this.activity.mAmountEditText.setSelection(temp.length());
        }
        // This runs on every edit and uses the cleaned text, even when the field was not
        // rewritten.
        this.activity.validateSumma(temp, this.amountView);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        AppState.logger.log("GetTestPay", new StringBuilder().append("editSumma.getText().toString().length() = ").append(this.activity.mAmountEditText.getText().toString().length()).toString(), 1);
    }
}
