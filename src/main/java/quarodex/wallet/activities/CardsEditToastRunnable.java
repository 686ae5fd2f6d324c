/*
 * Shows message as a short toast on the CardsEdit activity; CardsEditCallback creates this and
 * runs it on the UI thread.
 */
package quarodex.wallet.activities;

import android.widget.Toast;

class CardsEditToastRunnable implements Runnable {
	
	final CardsEditCallback owner;
	final String message;
	
	CardsEditToastRunnable(final CardsEditCallback owner, final String message) {
		this.owner = owner;
		this.message = message;
	}
	
	@Override
	public void run() {
		Toast.makeText(owner.owner, message, Toast.LENGTH_SHORT).show();
	}
}
