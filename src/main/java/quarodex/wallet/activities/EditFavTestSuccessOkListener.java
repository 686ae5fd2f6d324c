/*
 * OK handler of the EditFavTest update success dialog; it reaches the activity through its
 * runnable and server listener and calls releaseResources.
 */
package quarodex.wallet.activities;

import android.content.DialogInterface;

class EditFavTestSuccessOkListener implements DialogInterface.OnClickListener {

    final EditFavTestSuccessRunnable owner;

    EditFavTestSuccessOkListener(EditFavTestSuccessRunnable parent) {
        owner = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        owner.listener.activity.releaseResources();
    }
}
