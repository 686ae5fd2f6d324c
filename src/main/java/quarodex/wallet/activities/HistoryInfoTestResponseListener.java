/*
 * Moves connection results for HistoryInfoTest onto the UI thread with runOnUiThread and acts only
 * on the messages it knows.
 */
package quarodex.wallet.activities;

import quarodex.wallet.events.ScreenTracker;

class HistoryInfoTestResponseListener implements ScreenTracker
{
	final HistoryInfoTest test;
	
	HistoryInfoTestResponseListener(HistoryInfoTest test)
	{
		this.test = test;
	}
	
    @Override
    public void trackPage(String message)
    {
        // Only the transfer_receipt message counts as success; any other plain message is ignored.
        if (message.equals("quarodex.mfexpress.transfer_receipt"))
        {    
        	test.runOnUiThread(new HistoryInfoTestReceiptSentRunnable(this));
        }
    }

    @Override
    public void trackPageWithParams(String message, String param)
    {
    	if (message.equals("quarodex.wallet.internet_off"))
        {
            test.runOnUiThread(new HistoryInfoTestInternetOffRunnable(this, param));
        }
        else if (message.equals("error_answer_server"))
        {
        	test.runOnUiThread(new HistoryInfoTestServerErrorRunnable(this, param));
        }
        else if (message.equals("quarodex.mfexpress.transfer_receipt"))
        {
        	// The same receipt message arriving with a param means the sending failed; unmatched
        	// messages post nothing.
        	test.runOnUiThread(new HistoryInfoTestReceiptErrorRunnable(this));
        }
    }//trackPageWithParams
}
