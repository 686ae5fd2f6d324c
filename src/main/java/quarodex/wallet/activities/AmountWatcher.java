/*
 * Passes the watched field's full text to FillBalance.checkLimit after each edit, so the check
 * sees the finished value; the before-change and on-change callbacks do nothing.
 */
package quarodex.wallet.activities;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Checks the typed top-up amount against the limit after each change.
 */
class AmountWatcher implements TextWatcher
{
    final FillBalance activity;

    AmountWatcher(FillBalance activity)
    {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable sequence)
    {
        // The whole current text is passed, not only the changed span.
        activity.checkLimit(sequence.toString());
    }

    @Override
    public void beforeTextChanged(CharSequence sequence, int start, int count, int after)
    {
    }

    @Override
    public void onTextChanged(CharSequence sequence, int start, int before, int count)
    {
    }
}
