/*
 * Broadcast receiver for the history screen: on the server error action it hides the progress
 * dialog and shows an alert with the code from the "responce_key" extra, and it ignores other
 * actions.
 */
package quarodex.wallet.activities;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import quarodex.wallet.R;

class ServerErrorReceiver2 extends BroadcastReceiver {
	final ListHistory activity;

	ServerErrorReceiver2(final ListHistory owner) {
		activity = owner;
	}

	@Override
	public void onReceive(final Context context, final Intent intent) {
		final String action = intent.getAction();
		if (action.equals("error_answer_server")) {
			activity.historyLoader.hideDialog();
			// If the extra is absent, getStringExtra returns null and the message ends in the text
			// null.
			new AlertDialog.Builder(activity).setTitle(R.string.Dialog_Error_Message)
					.setMessage("Сервер не отвечает. Код ошибки " + intent.getStringExtra("responce_key")).setPositiveButton(R.string.Btn_Yes, null).show();
		}
	}
}
