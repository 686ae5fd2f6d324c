/*
 * UI-thread task that hides HistoryInfoTest's progress dialog and shows the given text as a short
 * toast; HistoryInfoTestResponseListener posts it on internet-off.
 */
package quarodex.wallet.activities;

import android.widget.Toast;

class HistoryInfoTestInternetOffRunnable implements Runnable
{
	final HistoryInfoTestResponseListener owner;
	final String message;
	
	HistoryInfoTestInternetOffRunnable(HistoryInfoTestResponseListener owner, String message)
	{
		this.owner = owner;
		this.message = message;
	}
	
	@Override
    public void run()
    {
        owner.test.screenHelper.hideDialog();
        Toast.makeText(owner.test, message, Toast.LENGTH_SHORT).show();
    }
}
