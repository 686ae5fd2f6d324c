/*
 * Clears the phone field's hint when it gains focus and restores the sample hint when focus
 * leaves. Before the first tap, gaining focus leaves the hint alone, because
 * HintClearClickListener clears it on that tap.
 */
package quarodex.wallet.activities;

import android.view.View;

import quarodex.wallet.global.AppState;

class HintFocusChangeListener implements View.OnFocusChangeListener {

    final SendAutorization activity;

    HintFocusChangeListener(SendAutorization activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View hv, boolean focused) {
        AppState.logger.log("SendAutorization", "OnFocusChangeListener", 1);
        if (focused && !activity.firstRun) {
            activity.phoneField.setHint("");
        }
        if (!focused) {
            activity.phoneField.setHint("9261234567");
        }
    }

}
