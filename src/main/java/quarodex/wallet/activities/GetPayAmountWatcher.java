/*
 * Text watcher on the GetPay amount field. It rewrites the typed text into a normalised amount and
 * passes that amount, with the watched view, to GetPay.updateSumma. When the cleaned text differs
 * from the input, it is written back to activity.summa with the cursor placed at the end.
 */
package quarodex.wallet.activities;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

class GetPayAmountWatcher implements TextWatcher
{
    final GetPay activity;
    final TextView view;

    GetPayAmountWatcher(GetPay activity, TextView view)
    {
        this.activity = activity;
        this.view = view;
    }

    // Skips leading zeros, keeps at most four integer digits and two decimal digits,
    // and turns the first '.' or ',' into the decimal comma
    @Override
    public void afterTextChanged(Editable sequence)
    {
        String string = sequence.toString();

        String amount = "";
        boolean stop = false,
                decimal = false;

        int intCounter = 0,
                decCounter = 0;

        // Example "007.5": both zeros are dropped, '.' adds "0" and then ",", and '5' is kept,
        // giving "0,5". Example "123456,789": 1 to 4 are kept, 5 and 6 are dropped, ',' is added
        // once, 7 and 8 are kept and 9 is dropped, giving "1234,78".
        for (int i = 0; i < string.length(); i++)
        {
            // Until the first non-zero digit or separator, every character is dropped, including
            // zeros. A leading separator gets a "0" in front of it. After that, stop stays true
            // and every character is examined.
            if (!stop && (string.charAt(i) == '.' || string.charAt(i) == ','))
            {
                amount += "0";
                stop = true;
            }

            if (stop || Character.isDigit(string.charAt(i)) && string.charAt(i) != '0')
            {
                if (Character.isDigit(string.charAt(i)))
                {
                    if (decimal)
                    {
                        if (decCounter >= 2)
                        {
                            stop = true;
                        }
                        else
                        {
                            amount += string.charAt(i);
                            decCounter++;
                            stop = true;
                        }
                    }
                    else
                    {
                        if (intCounter >= 4)
                        {
                            stop = true;
                        }
                        else
                        {
                            amount += string.charAt(i);
                            intCounter++;
                            stop = true;
                        }
                    }
                }
                else
                {
                    stop = true;
                }
            }

            if (stop)
            {
                // Only the first separator becomes a comma. Later separators and any other
                // non-digit characters are dropped.
                if (string.charAt(i) == '.' || string.charAt(i) == ',')
                {
                    if (!decimal)
                    {
                        amount += ",";
                        decimal = true;
                    }
                }
            }
        }

        if (!amount.equals(string))
        {
            // setText runs this watcher again. For cleaned text like the examples above, the
            // second pass returns the same string, so no further rewrite follows.
            activity.summa.setText(amount);
            activity.summa.setSelection(amount.length());
        }

        // updateSumma is called on every change with the cleaned amount, including changes that
        // were just rewritten.
        activity.updateSumma(amount, view);
    }

    @Override
    public void beforeTextChanged(CharSequence sequence, int start, int count, int after)
    {
        // activity.text keeps the text from before the edit, but only while active is false.
        if (!activity.active)
        {
            activity.text = activity.summa.getText().toString();
        }
    }

    @Override
    public void onTextChanged(CharSequence sequence, int start, int before, int count)
    {

    }
}
