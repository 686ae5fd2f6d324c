/*
 * Reports a lost connection on the UI thread by hiding the EditFav progress dialog and showing the
 * passed message as a short toast.
 */
package quarodex.wallet.activities;

import android.widget.Toast;

class EditFavInternetOffRunnable implements Runnable {

    final EditFavServerListener listener;
    final String message;

    EditFavInternetOffRunnable(EditFavServerListener parent, String mess) {
        listener = parent;
        message = mess;
    }

    @Override
    public void run() {
        listener.activity.helper.hideDialog();
        Toast.makeText(listener.activity, message, Toast.LENGTH_SHORT).show();
    }
}
