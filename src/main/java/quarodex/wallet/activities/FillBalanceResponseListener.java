/*
 * Receives ScreenTracker events for FillBalance and posts each reaction through runOnUiThread, so
 * the view work runs on the UI thread whichever thread reports the event.
 */
package quarodex.wallet.activities;

import quarodex.wallet.events.ScreenTracker;

class FillBalanceResponseListener implements ScreenTracker
{
    final FillBalance activity;

    FillBalanceResponseListener(FillBalance activity)
    {
        this.activity = activity;
    }

    @Override
    public void trackPage(String s)
    {
        // The page name is ignored, and any event without parameters refreshes the balance.
        activity.runOnUiThread(new FillBalanceRefreshRunnable(this));
    }

    @Override
    public void trackPageWithParams(String s, String errorMessage)
    {
        // Internet-off shows a toast and a server error answer shows an alert dialog. Every other
        // name refreshes the balance.
        if (s.equals("quarodex.wallet.internet_off"))
        {
            activity.runOnUiThread(new FillBalanceToastRunnable(this, errorMessage));
        }
        else if (s.equals("error_answer_server"))
        {
        	activity.runOnUiThread(new FillBalanceErrorDialogRunnable(this, errorMessage));
        }
        else
        {
        	activity.runOnUiThread(new FillBalanceReloadRunnable(this));
        }
    }
}
