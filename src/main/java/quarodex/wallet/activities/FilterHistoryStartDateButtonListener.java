/*
 * Click handler that opens a date picker seeded with the activity's stored year, month and day,
 * and sets pickerTarget to 1. The end-date handlers use 0, so this value tells the two pickers
 * apart.
 */
package quarodex.wallet.activities;

import android.app.DatePickerDialog;
import android.view.View;

class FilterHistoryStartDateButtonListener implements View.OnClickListener
{
    final FilterHistory activity;

    FilterHistoryStartDateButtonListener(FilterHistory activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View view)
    {
        DatePickerDialog dialog = new DatePickerDialog(activity, activity.dateSetListener, activity.year, activity.month, activity.day);
        dialog.show();
        activity.pickerTarget = 1;
    }
}
