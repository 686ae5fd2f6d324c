/*
 * Hides the progress dialog of the CardsEdit screen helper; CardsEditCallback posts this to the UI
 * thread.
 */
package quarodex.wallet.activities;

class CardsEditHideProgressRunnable implements Runnable {
	
	final CardsEditCallback owner;
	
	CardsEditHideProgressRunnable(final CardsEditCallback owner) {
		this.owner = owner;
	}
	
	@Override
	public void run() {
		owner.owner.screenHelper.hideDialog();
	}
	

}
