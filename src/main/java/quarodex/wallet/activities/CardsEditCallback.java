/*
 * Turns screen events for CardsEdit into UI work posted through runOnUiThread. A plain page event
 * starts the form post; a page with params hides the progress dialog and then reports params.
 */
package quarodex.wallet.activities;

import quarodex.wallet.events.ScreenTracker;

class CardsEditCallback implements ScreenTracker {
	
	final CardsEdit owner;
	
	CardsEditCallback(final CardsEdit owner) {
		this.owner = owner;
	}

	@Override
	public void trackPage(String page) {
		owner.runOnUiThread(new CardsEditPostRunnable(this));
	}

	@Override
	public void trackPageWithParams(String page, String params) {
		owner.runOnUiThread(new CardsEditHideProgressRunnable(this));
		
		// Only the page error_answer_server gets a dialog; any other page shows params as a toast.
		if (page.equals("error_answer_server")) {
			owner.runOnUiThread(new CardsEditErrorRunnable(this, params));
		} else {
			owner.runOnUiThread(new CardsEditToastRunnable(this, params));
		}
	}

}
