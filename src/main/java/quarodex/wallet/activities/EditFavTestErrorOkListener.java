/*
 * OK handler of the EditFavTest update error dialog; it reaches the activity through its runnable
 * and server listener and calls releaseResources.
 */
package quarodex.wallet.activities;

import android.content.DialogInterface;

class EditFavTestErrorOkListener implements DialogInterface.OnClickListener {

    final EditFavTestErrorDialogRunnable owner;

    EditFavTestErrorOkListener(EditFavTestErrorDialogRunnable parent) {
        owner = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        owner.listener.activity.releaseResources();
    }
}
