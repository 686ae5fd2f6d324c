/*
 * Runnable that shows the given message as a short toast over the owner's FillBalance activity.
 * The response listener posts it for the internet-off event.
 */
package quarodex.wallet.activities;

import android.widget.Toast;

class FillBalanceToastRunnable implements Runnable
{
    final FillBalanceResponseListener owner;
    final String message;

    FillBalanceToastRunnable(FillBalanceResponseListener owner, String message)
    {
        this.owner = owner;
        this.message = message;
    }

    @Override
    public void run()
    {
        Toast.makeText(owner.activity, message, Toast.LENGTH_SHORT).show();
    }
}
