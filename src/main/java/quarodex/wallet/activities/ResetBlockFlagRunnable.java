/*
 * Logs the reset, then sets NewTransfer.limitWarningShown to false when run.
 */
package quarodex.wallet.activities;

import quarodex.wallet.global.AppState;

class ResetBlockFlagRunnable implements Runnable{
    final NewTransfer owner;

    ResetBlockFlagRunnable(final NewTransfer owner)
    {
        this.owner = owner;
    }

    @Override
    public void run() {
        AppState.logger.log("NewTransfer", "Сбрасываем флаг блокировки сообщения", 1);
        owner.limitWarningShown = false;
    }
}
