/*
 * Click handler that opens a date picker seeded with the activity's stored year, month and day,
 * and sets pickerTarget to 0. The picked date comes back through dateSetListener.
 */
package quarodex.wallet.activities;

import android.app.DatePickerDialog;
import android.view.View;

class FilterHistoryEndDateButtonListener implements View.OnClickListener
{
    final FilterHistory activity;

    FilterHistoryEndDateButtonListener(FilterHistory activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View view)
    {
        DatePickerDialog dialog = new DatePickerDialog(activity, activity.dateSetListener, activity.year, activity.month, activity.day);
        dialog.show();
        // Setting pickerTarget after show() still happens before the callback, because show() does
        // not block and the date is set only by a later user action.
        activity.pickerTarget = 0;
    }
}
