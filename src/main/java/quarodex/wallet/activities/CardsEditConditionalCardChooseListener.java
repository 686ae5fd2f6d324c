/*
 * Dialog button listener that opens CardChoose only when neither AppState.isSelectCard nor
 * AppState.isFromTransfer is set; otherwise the click does nothing more.
 */
package quarodex.wallet.activities;

import android.content.DialogInterface;

import quarodex.wallet.global.AppState;

class CardsEditConditionalCardChooseListener implements DialogInterface.OnClickListener {
	
	final CardsEdit owner;
	
	CardsEditConditionalCardChooseListener(final CardsEdit owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (!AppState.isSelectCard && !AppState.isFromTransfer) {
			AppState.activityLauncher.openActivity(owner, CardChoose.class);
        }
	}
}
