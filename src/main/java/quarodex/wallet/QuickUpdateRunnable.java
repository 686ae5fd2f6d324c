/*
 * One step of the quick balance poll: advances the shared UpdateScheduler.quickStep, requests a
 * quick balance and reposts itself with that step's delay until the step index reaches the end of
 * stepDelays.
 */
package quarodex.wallet;

import quarodex.wallet.global.AppState;

class QuickUpdateRunnable implements Runnable {
  final UpdateScheduler manager;

  QuickUpdateRunnable(UpdateScheduler manager) {
    this.manager = manager;
  }

  @Override
  public void run() {
    UpdateScheduler.quickStep++;
    // With four delays, steps 1 to 3 request and repost; the run at step 4 does nothing, ending
    // the chain.
    if (UpdateScheduler.quickStep < UpdateScheduler.stepDelays.length) {
      AppState.logger.log("ManagerUpdate", "QuickTimer: step = " + UpdateScheduler.quickStep, 1);

      manager.controller.requestQuickBalance();
      manager.quickHandler.postDelayed(manager.quickRunnable, UpdateScheduler.stepDelays[UpdateScheduler.quickStep]);
    }
  }
}
