package quarodex.wallet.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

import quarodex.wallet.global.AppState;

public class SMSReceiver extends BroadcastReceiver {

	private final String action = "android.provider.Telephony.SMS_RECEIVED";

	/**
	 * Returns the first run of exactly six digits from a message that contains the keyword checked
	 * below, else the first run of digits, or "" if there is none. Lowercasing lets the keyword
	 * match in any case.
	 */
	private String parsePassword(String sms) {
		AppState.logger.log("SMSReceiver", "Начинаем парсить смску....", 0);
		String password = "";
		String msg = sms.toLowerCase();
		AppState.logger.log("SMSReceiver", "Текст смски = ", 0);
		int smsLen = msg.length();

		if (msg.indexOf("мегафон") != -1) {
			int firstCh = -1;
			int chCount = 0;
			int firstRun = -1;
			int firstRunLen = 0;
			// The scan stops at the first non-digit after a run of six digits. For
			// example, "pin 123456 ok" gives firstCh 4 and chCount 6, and returns "123456".
			for (int i = 0; i < smsLen; i++) {
				if (Character.isDigit(msg.charAt(i))) {
					if (firstCh == -1)
						firstCh = i;
					chCount++;
				} else {
					if (chCount == 6) {
						break;
					}
					if (firstRun == -1 && chCount > 0) {
						firstRun = firstCh;
						firstRunLen = chCount;
					}
					firstCh = -1;
					chCount = 0;
				}
			}
			if (chCount != 6 && firstRun != -1) {
				firstCh = firstRun;
				chCount = firstRunLen;
			}
			if (firstCh != -1) {
				password = msg.substring(firstCh, firstCh + chCount);
				AppState.logger.log("SMSReceiver", "Вырезаем пароль полностью: ", 0);
			}
		}
		AppState.logger.log("SMSReceiver", "Возвращаем пароль", 0);
		return password;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent != null) {
			AppState.logger.log("SMSReceiver", "Что-то пришло", 0);
			Bundle bundle = intent.getExtras();
			// Only SMS_RECEIVED broadcasts that carry extras are handled.
			if (intent.getAction().equals(action) && (bundle != null)) {
				AppState.logger.log("SMSReceiver", "Пришла смска", 0);
				Object[] pdus = (Object[]) bundle.get("pdus");
				AppState.logger.log("SMSReceiver", "Длинна пдусов этих = " + pdus.length, 0);
				SmsMessage smsMessage[] = new SmsMessage[pdus.length];
				for (int i = 0; i < pdus.length; i++) {
					smsMessage[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
				}
				AppState.logger.log("SMSReceiver", "Адрес смски = " + smsMessage[0].getOriginatingAddress(), 0);
				String sms = "";
				// A long SMS arrives as several PDUs, and their bodies are joined in order before
				// parsing.
				for (int i = 0; i < smsMessage.length; i++) {

					sms += smsMessage[i].getMessageBody().toString();

				}
				String password = parsePassword(sms);

				if (password.length() > 0) {
					Intent intentAct = new Intent();
					intentAct.setAction("quarodex.wallet.activities.get_sms_pass");
					// setPackage keeps the password broadcast inside this app.
					intentAct.setPackage(context.getPackageName());
					intentAct.putExtra("pass", password);
					context.sendBroadcast(intentAct);
				}
			}

		}

	}

}
