/*
 * Runnable that asks the launcher to finish all activities and then, as a second call, to finish
 * the current one.
 */
package quarodex.wallet.activities;

import quarodex.wallet.global.AppState;

class ResetSessionTask implements Runnable {
    final SendAutorization activity;
    ResetSessionTask(SendAutorization sendAutorization) {
        activity = sendAutorization;
    }
    @Override
    public void run() {
        AppState.activityLauncher.finishAllActivities();
        AppState.activityLauncher.finishCurrentActivity();
    }
}
