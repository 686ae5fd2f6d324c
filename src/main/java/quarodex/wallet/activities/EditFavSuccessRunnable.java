/*
 * Confirms a successful template update on the UI thread: it hides the progress dialog, then shows
 * the template-saved title and message with an OK button that releases the activity's helper
 * through EditFavSuccessOkListener.
 */
package quarodex.wallet.activities;

import android.app.AlertDialog;

import quarodex.wallet.R;

class EditFavSuccessRunnable implements Runnable {

    final EditFavServerListener listener;

    EditFavSuccessRunnable(EditFavServerListener parent) {
        listener = parent;
    }

    @Override
    public void run() {
        listener.activity.helper.hideDialog();
        AlertDialog.Builder builder = new AlertDialog.Builder(listener.activity);
        builder.setTitle(R.string.NewFav_Alert_Title);
        builder.setMessage(R.string.NewFav_Alert_Message);
        builder.setPositiveButton(R.string.Btn_OK, new EditFavSuccessOkListener(this));
        builder.show();
    }
}
