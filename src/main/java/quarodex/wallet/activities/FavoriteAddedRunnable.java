/*
 * Posted by TestPayEventListener.trackPage for the favorites_add page, it closes the pay dialog
 * and shows the NewFav_Alert_Message toast.
 */
package quarodex.wallet.activities;

import android.widget.Toast;

import quarodex.wallet.R;

class FavoriteAddedRunnable
implements Runnable {

    final TestPayEventListener wrapper;

    FavoriteAddedRunnable(TestPayEventListener wrapper) {
        this.wrapper = wrapper;
    }

    @Override
    public void run() {
        this.wrapper.host.mPayHelper.dismissDialog();
        Toast.makeText(this.wrapper.host, R.string.NewFav_Alert_Message, Toast.LENGTH_SHORT).show();
    }
}
