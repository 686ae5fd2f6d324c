/*
 * Restores the short comment on the TansferInfo screen: when pendingFlag is set, it shows
 * commentText again, hides commentExpandText and clears the flag.
 */
package quarodex.wallet.activities;

import android.view.View;

class CommentCollapseClickListener implements View.OnClickListener {
    final TansferInfo activity;
    CommentCollapseClickListener(TansferInfo act) {
        activity = act;
    }

    @Override
    public void onClick(View v) {
        // Does nothing unless CommentToggleClickListener has already set pendingFlag, so repeated
        // taps have no effect.
        if (activity.pendingFlag) {
            activity.pendingFlag = false;
            activity.commentText.setVisibility(View.VISIBLE);
            activity.commentExpandText.setVisibility(View.GONE);
        }
    }
}
