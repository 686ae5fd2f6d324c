/*
 * Moves from the Load activity to SendAutorization: it starts the new activity, then finishes Load
 * so Load is removed from the back stack.
 */
package quarodex.wallet.activities;

import android.content.Intent;

class StartAuthorizationRunnable implements Runnable {
    final Load owner;

    StartAuthorizationRunnable(final Load owner)
    {
        this.owner = owner;
    }

    @Override
    public void run() {
        Intent intent = new Intent();
        intent.setClass(owner, SendAutorization.class);
        owner.startActivity(intent);
        owner.finish();
    }
}
