/*
 * Runnable that closes every activity through the launcher, then hides the ReqestNewTSP loader if
 * one exists.
 */
package quarodex.wallet.activities;

import quarodex.wallet.global.AppState;

class ClearTSPTask implements Runnable {
    final ReqestNewTSP activity;

    ClearTSPTask(ReqestNewTSP reqestNewTSP) {
        activity = reqestNewTSP;
    }

    @Override
    public void run() {
        AppState.activityLauncher.finishAllActivities();
        if (activity.loader != null)
            activity.loader.hideDialog();
    }
}
