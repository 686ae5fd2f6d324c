/*
 * Turns connection results for HistoryInfo into UI work: each callback posts a runnable with
 * runOnUiThread, because the dialogs and toasts it shows must run on the UI thread.
 */
package quarodex.wallet.activities;

import quarodex.wallet.events.ScreenTracker;

class HistoryInfoResponseListener implements ScreenTracker
{
	final HistoryInfo info;
	
	HistoryInfoResponseListener(HistoryInfo info)
	{
		this.info = info;
	}
	
	@Override
    public void trackPage(String message)
    {
        // The message is not checked, so any plain trackPage call is reported as a sent receipt.
        info.runOnUiThread(new HistoryInfoReceiptSentRunnable(this));
    }

    @Override
    public void trackPageWithParams(String message, String param)
    {
        if (message.equals("quarodex.wallet.internet_off"))
        {
            info.runOnUiThread(new HistoryInfoInternetOffRunnable(this, param));
        }
        else if (message.equals("error_answer_server"))
        {
        	info.runOnUiThread(new HistoryInfoServerErrorRunnable(this, param));     
        }
        else
        {
            // Any other message is treated as a receipt failure, and its param is not shown.
            info.runOnUiThread(new HistoryInfoReceiptErrorRunnable(this));
        }
    }//trackPageWithParams
}
