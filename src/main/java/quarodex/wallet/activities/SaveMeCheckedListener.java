/*
 * Each time the remember-me checkbox changes, copies its state into the shared user info and saves
 * the user through the settings store, reading rememberBox rather than the isChecked argument.
 */
package quarodex.wallet.activities;

import android.widget.CompoundButton;

import quarodex.wallet.global.AppState;

class SaveMeCheckedListener implements CompoundButton.OnCheckedChangeListener {

    final SendAutorization activity;

    SaveMeCheckedListener(SendAutorization activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        AppState.userInfo.setSaveMe(activity.rememberBox.isChecked());
        activity.settingsStore.saveUser(AppState.userInfo);
    }

}
