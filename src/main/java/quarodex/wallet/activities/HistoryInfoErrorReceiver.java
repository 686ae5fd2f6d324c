/*
 * Shows an error alert on HistoryInfo when a broadcast with the action error_answer_server
 * arrives; the message ends with the intent's responce_key extra. Broadcasts with other actions
 * are ignored.
 */
package quarodex.wallet.activities;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import quarodex.wallet.R;

class HistoryInfoErrorReceiver extends BroadcastReceiver
{
	final HistoryInfo info;
	
	HistoryInfoErrorReceiver(HistoryInfo info)
	{
		this.info = info;
	}
	
	@Override
	public void onReceive(Context context, Intent intent)
	{
		if (intent.getAction().equals("error_answer_server"))
        {
            // A missing extra is joined into the message as the text null.
            new AlertDialog.Builder(info)
                .setTitle(R.string.Dialog_Error_Message)
                .setMessage("Сервер не отвечает. Код ошибки "
                    + intent.getStringExtra("responce_key"))
                .setPositiveButton(R.string.Btn_Yes, null)
                .show();
        }
	}
}
