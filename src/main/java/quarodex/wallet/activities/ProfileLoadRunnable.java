/*
 * After the profile arrives, hides the SettingsOther loader and fills its spinner on the UI
 * thread.
 */
package quarodex.wallet.activities;

class ProfileLoadRunnable implements Runnable {
    final SettingsOtherListener listener;
    ProfileLoadRunnable(SettingsOtherListener act) {
        listener = act;
    }

    @Override
    public void run() {
        listener.activity.loader.hideDialog();
        listener.activity.fillSpinner();
    }
}
