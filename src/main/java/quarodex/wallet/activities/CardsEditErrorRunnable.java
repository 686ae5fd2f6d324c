/*
 * Shows message in an error alert on the CardsEdit activity, reached through the callback; the
 * button has no listener, so pressing it just closes the dialog.
 */
package quarodex.wallet.activities;

import android.app.AlertDialog;

import quarodex.wallet.R;

class CardsEditErrorRunnable implements Runnable {

	final CardsEditCallback owner;
	final String message;

	CardsEditErrorRunnable(final CardsEditCallback owner, final String message) {
		this.owner = owner;
		this.message = message;
	}

	@Override
	public void run() {
		new AlertDialog.Builder(owner.owner)
			.setTitle(R.string.Dialog_Error_Message)
			.setMessage(message)
			.setPositiveButton(R.string.Btn_Yes, null)
			.show();
	}

}
