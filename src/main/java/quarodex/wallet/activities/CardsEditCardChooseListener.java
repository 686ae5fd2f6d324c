/*
 * Dialog button listener that opens the CardChoose screen through the shared activity launcher,
 * whichever button was pressed.
 */
package quarodex.wallet.activities;

import android.content.DialogInterface;

import quarodex.wallet.global.AppState;

class CardsEditCardChooseListener implements DialogInterface.OnClickListener {
	
	final CardsEdit owner;
	
	CardsEditCardChooseListener(final CardsEdit owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		AppState.activityLauncher.openActivity(owner, CardChoose.class);
	}
}
