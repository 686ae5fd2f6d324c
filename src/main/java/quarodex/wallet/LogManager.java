/*
 * Thin Logcat wrapper that writes only while AppState.isBusy is true; log maps type 0 to info, 1
 * to error and 2 to warning, and drops any other type.
 */
package quarodex.wallet;

import android.util.Log;

import quarodex.wallet.global.AppState;

public class LogManager {

    public LogManager() {
        // The construction message obeys the same flag.
        if (AppState.isBusy) {
            Log.i("LogManager", "Создаем менеджер");
        }
    }

    public void log(String TAG, String message, int type) {

        if (AppState.isBusy) {
            switch (type) {
                case 0: {
                    Log.i(TAG, message);
                    break;
                }

                case 1: {
                    Log.e(TAG, message);
                    break;
                }

                case 2: {
                    Log.w(TAG, message);
                    break;
                }
            }
        }
    }
}
