/*
 * Runnable that logs a message and sets GetPay.limitWarned back to false. It holds the activity
 * itself rather than a response listener.
 */
package quarodex.wallet.activities;

import quarodex.wallet.global.AppState;

class GetPayResetLockRunnable implements Runnable
{
    final GetPay activity;

    GetPayResetLockRunnable(GetPay activity)
    {
        this.activity = activity;
    }

    @Override
    public void run()
    {
        AppState.logger.log("GetPay", "Сбрасываем флаг блокировки сообщения", 1);
        activity.limitWarned = false;
    }
}
