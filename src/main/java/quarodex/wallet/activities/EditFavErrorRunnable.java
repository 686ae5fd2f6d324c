/*
 * Shows a server error reply on the UI thread: it hides the progress dialog, then shows the
 * message in an alert whose positive button has no listener, so pressing it only closes the alert.
 */
package quarodex.wallet.activities;

import android.app.AlertDialog;

import quarodex.wallet.R;

class EditFavErrorRunnable implements Runnable {

    final EditFavServerListener listener;
    final String message;

    EditFavErrorRunnable(EditFavServerListener parent, String mess) {
        listener = parent;
        message = mess;
    }

    @Override
    public void run() {
        listener.activity.helper.hideDialog();
        AlertDialog.Builder alert = new AlertDialog.Builder(listener.activity);
        alert.setTitle(R.string.Dialog_Error_Message).setMessage(message).setPositiveButton(R.string.Btn_Yes, null).show();
    }
}
