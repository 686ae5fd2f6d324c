/*
 * Clears the phone field's hint on the first tap and clears the activity's firstRun flag, so
 * HintFocusChangeListener handles the hint from then on.
 */
package quarodex.wallet.activities;

import android.view.View;

import quarodex.wallet.global.AppState;

class HintClearClickListener implements View.OnClickListener {

    final SendAutorization activity;

    HintClearClickListener(SendAutorization activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View hv) {
        AppState.logger.log("SendAutorization", "OnClickListener", 1);
        if (activity.firstRun) {
            activity.phoneField.setHint("");
            activity.firstRun = false;
        }
    }

}
