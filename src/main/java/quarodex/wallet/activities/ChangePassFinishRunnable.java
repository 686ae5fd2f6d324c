/*
 * Runnable that finishes whichever activity is on top, through the shared activity launcher.
 */
package quarodex.wallet.activities;

import quarodex.wallet.global.AppState;

class ChangePassFinishRunnable implements Runnable {
    final ChangePass pass;

    ChangePassFinishRunnable(ChangePass changePass) {
        this.pass = changePass;
    }

    public void run() {
        AppState.activityLauncher.finishTopActivity();
    }
}
