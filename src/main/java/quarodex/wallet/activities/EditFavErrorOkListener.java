/*
 * OK handler of the update error dialog; it reaches EditFav through its runnable and server
 * listener and calls releaseHelper.
 */
package quarodex.wallet.activities;

import android.content.DialogInterface;

class EditFavErrorOkListener implements DialogInterface.OnClickListener {

    final EditFavErrorDialogRunnable owner;

    EditFavErrorOkListener(EditFavErrorDialogRunnable parent) {
        owner = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        owner.listener.activity.releaseHelper();
    }
}
