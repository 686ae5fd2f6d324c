/*
 * UI-thread task that hides HistoryInfo's progress dialog and shows the given text as a short
 * toast; HistoryInfoResponseListener posts it for the internet-off event.
 */
package quarodex.wallet.activities;

import android.widget.Toast;

class HistoryInfoInternetOffRunnable implements Runnable
{
	final HistoryInfoResponseListener owner;
	final String message;
	
	HistoryInfoInternetOffRunnable(HistoryInfoResponseListener owner, String message)
	{
		this.owner = owner;
		this.message = message;
	}
	
	@Override
    public void run()
    {
        owner.info.screenHelper.hideDialog();
        Toast.makeText(owner.info, message, Toast.LENGTH_SHORT).show();
    }
}
