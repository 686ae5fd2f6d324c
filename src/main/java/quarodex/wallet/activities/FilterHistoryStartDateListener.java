/*
 * Start-date handler written as one expression: it shows a date picker seeded from the activity's
 * stored date and sets pickerTarget to 1.
 */
package quarodex.wallet.activities;

import android.app.DatePickerDialog;
import android.view.View;

class FilterHistoryStartDateListener implements View.OnClickListener
{
    final FilterHistory activity;

    FilterHistoryStartDateListener(FilterHistory activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View view)
    {
        new DatePickerDialog(activity, activity.dateSetListener, activity.year, activity.month, activity.day).show();
        activity.pickerTarget = 1;
    }
}
