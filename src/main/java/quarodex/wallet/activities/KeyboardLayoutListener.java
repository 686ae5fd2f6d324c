/*
 * Watches layout changes on the sign-in screen and, when the keyboard seems open, posts a scroll
 * to the bottom of its scroll view.
 */
package quarodex.wallet.activities;

import android.os.Handler;
import android.view.ViewTreeObserver;

class KeyboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final SendAutorization activity;

    KeyboardLayoutListener(SendAutorization sendAutorization) {
        activity = sendAutorization;
    }

    @Override
    public void onGlobalLayout() {
        // a large height difference means the soft keyboard is shown
        if (activity.authRoot.getRootView().getHeight() - activity.authRoot.getHeight() > 100) {
            // Posting defers the scroll until the current layout pass ends; a root of 1920 px and
            // authRoot of 1100 px differ by 820, above 100.
            new Handler().post(new ScrollToBottomTask(this));
        }
    }
}
