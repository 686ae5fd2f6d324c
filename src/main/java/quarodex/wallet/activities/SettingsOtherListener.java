/*
 * Receives request outcomes for the SettingsOther screen and hands each one to the UI thread as a
 * runnable. trackLogin handles results without a message and trackAction those carrying one, both
 * choosing a branch by string equality on the key. Each runnable reaches the screen through this
 * listener's activity field.
 */
package quarodex.wallet.activities;

import quarodex.wallet.global.AppState;
import quarodex.wallet.events.ActionTracker;

class SettingsOtherListener implements ActionTracker {
    final SettingsOther activity;

    SettingsOtherListener(SettingsOther act) {
        activity = act;
    }

    @Override
    public void trackLogin(String screen) {
        // Keys not matched here do nothing, so no runnable is posted for them.
        if (screen.equals("quarodex.mfexpress.set_profile")) {
            activity.runOnUiThread(new SettingsSavedRunnable(this));
        } else if (screen.equals("quarodex.mfexpress.get_oferta")) {
            AppState.logger.log("SettingsOther", "Приняли оферту!!!", 1);
            activity.runOnUiThread(new OfferLoadRunnable(this));
        } else if (screen.equals("quarodex.mfexpress.get_profile")){
            activity.runOnUiThread(new ProfileLoadRunnable(this));
        }
    }

    @Override
    public void trackAction(String action, String result) {
        // The final else catches every other key, including unknown ones, and shows its result as
        // a server error.
        if (action.equals("quarodex.wallet.internet_off")) {
            activity.runOnUiThread(new InternetOffToastRunnable2(this, result));
        } else if (action.equals("error_answer_server")) {
            activity.runOnUiThread(new ErrorMessageDialogRunnable(this, result));
        } else if (action.equals("quarodex.mfexpress.get_oferta")) {
            AppState.logger.log("SettingsOther", "Оферта не загрузилась по каким-то причинам, подставим то, что сохранили ранее в файл.", 1);
            activity.runOnUiThread(new OfferAssetRunnable(this));
        } else {
            activity.runOnUiThread(new ServerAnswerDialogRunnable(this, result));
        }
    }
}
