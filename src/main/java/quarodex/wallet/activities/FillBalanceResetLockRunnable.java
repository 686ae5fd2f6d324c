/*
 * Runnable that logs a message and sets the FillBalance activity's limitWarningShown flag back to
 * false. It holds the activity itself rather than a listener.
 */
package quarodex.wallet.activities;

import quarodex.wallet.global.AppState;

class FillBalanceResetLockRunnable implements Runnable
{
    final FillBalance activity;

    FillBalanceResetLockRunnable(FillBalance activity)
    {
        this.activity = activity;
    }

    @Override
    public void run()
    {
        AppState.logger.log("FillBalance", "Сбрасываем флаг блокировки сообщения", 1);
        activity.limitWarningShown = false;
    }
}
