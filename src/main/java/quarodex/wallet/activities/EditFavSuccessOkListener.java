/*
 * OK handler of the update success dialog; it reaches EditFav through its runnable and server
 * listener and calls releaseHelper.
 */
package quarodex.wallet.activities;

import android.content.DialogInterface;

class EditFavSuccessOkListener implements DialogInterface.OnClickListener {

    final EditFavSuccessRunnable owner;

    EditFavSuccessOkListener(EditFavSuccessRunnable parent) {
        owner = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        owner.listener.activity.releaseHelper();
    }
}
