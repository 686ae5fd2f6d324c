package quarodex.wallet.activities;

import android.widget.Toast;

/**
 * Runs on the UI thread once the new-merchant request is accepted: hides the progress and tells
 * the user.
 */
class NewGoodAddedTask implements Runnable {
    final ReqestNewTSPCallback owner;
    NewGoodAddedTask(ReqestNewTSPCallback callback) {
        owner = callback;
    }
    @Override
    public void run() {
        owner.activity.loader.hideDialog();
        Toast.makeText(owner.activity, "Заявка отправлена", Toast.LENGTH_SHORT).show();
    }
}
