/*
 * Routes ScreenTracker events for GetPay by event name to runnables posted on the UI thread.
 * Events without parameters cover a balance update or a successful favourite add. Events with a
 * message cover internet-off, server error answers, balance and favourite-add errors. Both methods
 * ignore any name they do not list.
 */
package quarodex.wallet.activities;

import quarodex.wallet.global.AppState;
import quarodex.wallet.events.ScreenTracker;

class GetPayResponseListener implements ScreenTracker
{
    final GetPay activity;

    GetPayResponseListener(GetPay activity)
    {
        this.activity = activity;
    }

    @Override
    public void trackPage(String s)
    {
        if (s.equals("quarodex.mfexpress.balance"))
        {
            activity.runOnUiThread(new GetPayBalanceRunnable(this));
        }
        else if (s.equals("quarodex.mfexpress.favorites_add"))
        {
            activity.runOnUiThread(new GetPayFavAddRunnable(this));
            // openActivity runs right away on the calling thread without waiting for the posted
            // toast runnable, so ListFavourites opens while the toast is still queued.
            AppState.activityLauncher.openActivity(activity, ListFavourites.class);
        }
    }

    @Override
    public void trackPageWithParams(String s, String errorMessage)
    {
        if (s.equals("quarodex.wallet.internet_off"))
        {
            activity.runOnUiThread(new GetPayErrorToastRunnable(this, errorMessage));
        }
        else if (s.equals("error_answer_server"))
        {
            activity.runOnUiThread(new GetPayErrorDialogRunnable(this, errorMessage));
        }
        else if (s.equals("quarodex.mfexpress.balance"))
        {
            // A balance event with a message only refreshes the balance, and the message is not
            // shown.
            activity.runOnUiThread(new GetPayBalanceReloadRunnable(this));
        }
        else if(s.equals("quarodex.mfexpress.favorites_add"))
        {
            activity.runOnUiThread(new GetPayFavAddErrorRunnable(this, errorMessage));
        }
    }
}
