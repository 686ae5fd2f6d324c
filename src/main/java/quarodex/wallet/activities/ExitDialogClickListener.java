/*
 * Shows the exit confirmation dialog. Yes hands control to ExitConfirmedListener to log out, and
 * No only closes the dialog because its listener is null.
 */
package quarodex.wallet.activities;

import android.app.AlertDialog;
import android.view.View;

import quarodex.wallet.R;

class ExitDialogClickListener implements View.OnClickListener {
    final Common activity;

    ExitDialogClickListener(Common parent) {
        activity = parent;
    }

    @Override
    public void onClick(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.Common_Exit_Title);
        builder.setMessage(R.string.Common_Exit_Message);
        builder.setPositiveButton(R.string.Btn_Yes, new ExitConfirmedListener(this));
        builder.setNegativeButton(R.string.Btn_No, null);
        builder.show();
    }
}
