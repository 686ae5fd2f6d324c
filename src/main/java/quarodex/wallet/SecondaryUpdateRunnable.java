/*
 * Periodic transfer refresh: loads incoming then outgoing transfers and reposts itself on the
 * secondary handler after the autoupdate interval, which is read again on each run.
 */
package quarodex.wallet;

import quarodex.wallet.global.AppState;

class SecondaryUpdateRunnable implements Runnable {
  final UpdateScheduler manager;

  SecondaryUpdateRunnable(UpdateScheduler manager) {
    this.manager = manager;
  }

  @Override
  public void run() {
    manager.controller.loadIncomingTransfers();
    manager.controller.loadOutgoingTransfers();
    // Same 3000 ms threshold as the regular refresh; at or below it the chain stops.
    if (AppState.userInfo.getAutoupdateTime() > 3000) {
      manager.secondaryHandler.postDelayed(manager.secondaryRunnable, AppState.userInfo.getAutoupdateTime());
    }
  }
}
