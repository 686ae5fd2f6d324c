/*
 * Receives connection callbacks for the authorization screen and turns them into UI actions on the
 * SendAutorization activity. Service results arrive through trackScreen. Errors arrive through
 * trackEvent and trackError, and a password-change prompt through endSession. Most UI work is
 * posted with runOnUiThread as small Runnable tasks. The activity's state counter is shared with
 * the service connection and the SMS receiver: the auth reply and the offer reply, whether it
 * succeeds or fails, each add one, and when it reaches 2 the loader is hidden and navigateNext
 * runs.
 */
package quarodex.wallet.activities;

import android.app.AlertDialog;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

import quarodex.wallet.AnalyticsTracker;
import quarodex.wallet.R;
import quarodex.wallet.events.EventTracker;
import quarodex.wallet.global.AppState;
import quarodex.wallet.global.Utility;

class AuthResultListener implements EventTracker {

    final SendAutorization activity;

    AuthResultListener(SendAutorization activity) {
        this.activity = activity;
    }

    @Override
    public void startSession() {
        // Posted through runOnUiThread so the dialog is touched on the UI thread whatever thread
        // calls this callback.
        activity.runOnUiThread(new AuthHideProgressTask(this));

    }

    @Override
    public void trackScreen(String screen) {
        if (screen.equals("quarodex.mfexpress.auth")) {
            // When the stored login differs from the logged-in user, an account is registered in
            // the background with the typed number prefixed by "7" as the first parameter and "1"
            // as the account password.
            if (!activity.settingsStore.getLogin().equals(AppState.userInfo.getLogin())) {
                CreateAccountTask2 aTask = new CreateAccountTask2(activity, activity);
                aTask.execute("7" + activity.phoneField.getText().toString(), "1");
            }
            AppState.logger.log(screen, "+++++++++++++++++++++++++++-------------------------GlobalData.mUserInfo.getAutoupdateTime() = " + String.valueOf(AppState.userInfo.getAutoupdateTime()), 1);
            AppState.sendInProgress = true;

            AppState.isWithoutAuth = false;

            // Counts the auth reply. Example: starting at 0, this makes 1 and the offer reply
            // later makes 2; if state was already set to 1 beforehand, this reply alone reaches 2.
            activity.state ++;
            // The time since the activity's lastTick is sent as the auth timing, and the matching
            // Flurry timed event is ended with an "Action" of "auth".
            AnalyticsTracker.sendTiming("auth", System.currentTimeMillis() - activity.lastTick, "auth", "");
            Map<String, String> flurryList = new HashMap<String, String>();
            flurryList.put("Action", "auth");
            FlurryAgent.endTimedEvent ("auth", flurryList);

            AppState.logger.log("SendAutorization", "numReqs = "+(int) activity.state, 1);
            // Authorization is complete once both the auth and offer requests have answered
            if (activity.state == 2) {
                activity.runOnUiThread(new AuthSuccessHideProgressTask(this));
                activity.navigateNext();
            }
        } else if (screen.equals("quarodex.mfexpress.get_oferta")) {
            // The offer reply counts toward the same total of 2 as the auth reply, whichever of
            // the two arrives first.
            activity.state++;

            //	сохранить данные оферты в файл
            activity.settingsStore.saveOferta();
            Utility.saveOfferToFile(AppState.userInfo.getOfertaText());
            if (activity.state == 2) {
                activity.runOnUiThread(new OfertaHideProgressTask(this));
                activity.navigateNext();
            }
        } else if (screen.equals("quarodex.mfexpress.get_password")) {
            // A successful password request shows a confirmation dialog that also re-enables the
            // Enter button.
            activity.runOnUiThread(new ShowGetPassOkDialogTask(this));
        }
    }

    @Override
    public void trackEvent(String eventName, String text) {
        AppState.logger.log("SendAutorization", "//===================Пришла ошибка, закрываем диалоговое окно===================//", 1);
        // An empty event name or the internet-off event only shows the text as a toast; any other
        // name picks a dialog or handling by its value.
        if ((eventName.length() > 0) && !eventName.equals("quarodex.wallet.internet_off"))  {
            if (eventName.equals("error_answer_server")) {
                activity.runOnUiThread(new ShowErrorDialogTask2(this, text));
            } else if (eventName.equals("quarodex.mfexpress.get_oferta")) {
                activity.state++;
                if (activity.state == 2) {
                    activity.runOnUiThread(new OfertaHideProgressTask(this));
                    activity.navigateNext();
                }
            } else {
                // Any other named error shows the auth error dialog, which clears the password
                // and, for event "0", disables Enter.
                activity.runOnUiThread(new ShowAuthErrorDialogTask(this, text, eventName));
            }
        } else {
            activity.runOnUiThread(new ShowToastMessageTask(this, text));
        }
    }

    @Override
    public void endSession() {
        // The loader is hidden, then a dialog offers a new password; its positive button sends the
        // request through GetPassClickListener, and the typed password is cleared.
        activity.runOnUiThread(new ErrorHideProgressTask(this));
        AlertDialog.Builder mDialog = new AlertDialog.Builder(activity)
                .setTitle((CharSequence) activity.params.get("text"))
                .setMessage(R.string.Auth_ChangePass_Message)
                .setPositiveButton(R.string.Btn_GetPass, new GetPassClickListener(this))
                .setNegativeButton(R.string.Btn_Cancel, null);
        mDialog.show();
        activity.passwordField.setText("");
    }

    @Override
    public void trackError(String text) {
        // Hides the loader and shows the error text under the title taken from the activity's
        // params map, with a single confirm button.
        activity.loader.hideDialog();
        // Display the details of the error in the dialog
        AlertDialog.Builder mDialog = new AlertDialog.Builder(activity)
                .setTitle((CharSequence) activity.params.get("text"))
                .setMessage(text)
                .setPositiveButton(R.string.Btn_Yes, null);
        mDialog.show();
    }

}
