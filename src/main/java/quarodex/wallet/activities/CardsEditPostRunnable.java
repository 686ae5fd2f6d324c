/*
 * Hides the progress dialog, builds the CardsEdit form data and posts it in the activity's WebView
 * to the acquirer URL with the mobile view parameter.
 */
package quarodex.wallet.activities;

import com.flurry.android.FlurryAgent;

import org.apache.http.util.EncodingUtils;

import quarodex.wallet.global.AppState;

class CardsEditPostRunnable implements Runnable {
	
	final CardsEditCallback owner;
	
	CardsEditPostRunnable(final CardsEditCallback owner) {
		this.owner = owner;
	}
	
	@Override
	public void run() {
		owner.owner.screenHelper.hideDialog();
		String data = owner.owner.buildPostData();
		byte[] p = EncodingUtils.getBytes(data, "BASE64");
		
		// startTime and the timed web analytics event both mark when the post began.
		owner.owner.startTime = System.currentTimeMillis();
		FlurryAgent.logEvent("web", true);
		
		AppState.logger.log("CardsEdit", "Data length = " + data.length(), 1);
		AppState.logger.log("CardsEdit", "post = " + p.toString(), 1);
       
		owner.owner.webView.postUrl(AppState.payWithCard.getAcquirerUrl() + "?view=mobile", p);
	}
}
