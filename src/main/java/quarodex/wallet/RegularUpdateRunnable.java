/*
 * Periodic balance refresh: sets AppState.showHints, requests the balance, then reposts itself
 * after the user's autoupdate interval.
 */
package quarodex.wallet;

import quarodex.wallet.global.AppState;

class RegularUpdateRunnable implements Runnable {
  final UpdateScheduler manager;

  RegularUpdateRunnable(UpdateScheduler manager) {
    this.manager = manager;
  }

  @Override
  public void run() {
    AppState.showHints = true;
    manager.controller.requestBalance();
    // An interval of 3000 ms or less ends the chain after this run, so setting the interval to 0
    // stops further refreshes.
    if (AppState.userInfo.getAutoupdateTime() > 3000) {
      manager.regularHandler.postDelayed(manager.regularRunnable, AppState.userInfo.getAutoupdateTime());
    }
  }
}
