/*
 * Click handler that shows the loader and then runs ClearDataTask on a new thread, so the reset
 * and the activity restart happen off the UI thread.
 */
package quarodex.wallet.activities;

import android.view.View;

class ClearDataClickListener implements View.OnClickListener {

    final SendAutorization activity;

    ClearDataClickListener(SendAutorization activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.loader.showDialog();
        Thread t = new Thread(new ClearDataTask(this));
        t.start();

    }

}
