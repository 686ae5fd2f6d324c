/*
 * When clicked, returns from the confirm screen to Common and closes the confirm screen.
 */
package quarodex.wallet.activities;

import android.content.Intent;
import android.view.View;

class AutorizConfirmClickListener implements View.OnClickListener {

	final AutorizConfirm confirm;
	
	AutorizConfirmClickListener(final AutorizConfirm confirm) {
		this.confirm = confirm;
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		// CLEAR_TOP drops any activities stacked above an existing Common, and finish() then
		// removes the confirm screen itself.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(confirm, Common.class);
        confirm.startActivity(intent);
        confirm.finish();
	}
}
