/*
 * Reports a lost connection on the UI thread by hiding the EditFavTest progress dialog and showing
 * the passed message as a short toast.
 */
package quarodex.wallet.activities;

import android.widget.Toast;

class EditFavTestInternetOffRunnable implements Runnable {

    final EditFavTestServerListener listener;
    final String message;

    EditFavTestInternetOffRunnable(EditFavTestServerListener parent, String mess) {
        listener = parent;
        message = mess;
    }

    @Override
    public void run() {
        listener.activity.helper.hideDialog();
        Toast.makeText(listener.activity, message, Toast.LENGTH_SHORT).show();
    }
}
