/*
 * Runs on the UI thread for an update reply that carries a message: it hides the progress dialog,
 * then shows the message in an error dialog whose OK button frees the activity's resources through
 * EditFavTestErrorOkListener.
 */
package quarodex.wallet.activities;

import android.app.AlertDialog;

import quarodex.wallet.R;

class EditFavTestErrorDialogRunnable implements Runnable {

    final EditFavTestServerListener listener;
    final String message;

    EditFavTestErrorDialogRunnable(EditFavTestServerListener parent, String mess) {
        listener = parent;
        message = mess;
    }

    @Override
    public void run() {
        listener.activity.helper.hideDialog();
        AlertDialog.Builder builder = new AlertDialog.Builder(listener.activity);
        builder.setTitle(R.string.Dialog_Error_Message);
        builder.setMessage(message);
        builder.setPositiveButton(R.string.Btn_OK, new EditFavTestErrorOkListener(this));
        builder.show();
    }
}
