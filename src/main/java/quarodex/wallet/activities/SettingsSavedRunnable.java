/*
 * Runs after the profile save succeeds: hides the loader and opens a confirmation alert whose
 * button runs SettingsSavedClickListener, which updates userInfo and closes the screen.
 */
package quarodex.wallet.activities;

import android.app.AlertDialog;

import quarodex.wallet.R;

class SettingsSavedRunnable implements Runnable {
    final SettingsOtherListener listener;
    SettingsSavedRunnable(SettingsOtherListener act) {
        listener = act;
    }

    @Override
    public void run() {
        listener.activity.loader.hideDialog();
        new AlertDialog.Builder(listener.activity)
                .setTitle("ОК")
                .setMessage("Изменения в настройках сохранены")
                .setPositiveButton(R.string.Btn_Yes, new SettingsSavedClickListener(this))
                .show();
    }
}
