/*
 * Same behaviour as the end-date button handler, written as one expression: a date picker seeded
 * from the activity's stored date, with pickerTarget set to 0.
 */
package quarodex.wallet.activities;

import android.app.DatePickerDialog;
import android.view.View;

class FilterHistoryEndDateListener implements View.OnClickListener
{
    final FilterHistory activity;

    FilterHistoryEndDateListener(FilterHistory activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View view)
    {
        new DatePickerDialog(activity, activity.dateSetListener, activity.year, activity.month, activity.day).show();
        activity.pickerTarget = 0;
    }
}
