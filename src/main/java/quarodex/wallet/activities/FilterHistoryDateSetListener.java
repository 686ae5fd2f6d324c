/*
 * Date picker callback that copies the picked year, month and day into the FilterHistory activity
 * and asks it to refresh the date field. The month keeps DatePicker's zero-based value.
 */
package quarodex.wallet.activities;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

class FilterHistoryDateSetListener implements DatePickerDialog.OnDateSetListener
{
    final FilterHistory activity;

    FilterHistoryDateSetListener(FilterHistory activity)
    {
        this.activity = activity;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth)
    {
        activity.year = year;
        activity.month = month;
        activity.day = dayOfMonth;

        activity.updateDateField();
    }
}
