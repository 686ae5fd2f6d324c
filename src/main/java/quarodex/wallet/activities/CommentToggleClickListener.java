/*
 * Swaps the TansferInfo comment from commentText to commentExpandText, sets pendingFlag so
 * CommentCollapseClickListener can undo the swap, and scrolls to the bottom.
 */
package quarodex.wallet.activities;

import android.os.Handler;
import android.view.View;

import quarodex.wallet.global.AppState;

class CommentToggleClickListener implements View.OnClickListener {
    final TansferInfo activity;
    CommentToggleClickListener(TansferInfo act) {
        activity = act;
    }

    @Override
    public void onClick(View v) {
        AppState.logger.log("TansferInfo", "mRemComment.getLineCount() = " + activity.commentText.getLineCount(), 1);
        // The swap happens only once until the collapse listener clears pendingFlag again.
        if (!activity.pendingFlag) {
            activity.commentText.setVisibility(View.GONE);
            activity.commentExpandText.setVisibility(View.VISIBLE);
            activity.pendingFlag = true;
            // Queued on this thread's Handler, so the scroll runs after this click handler returns
            // rather than inside it.
            new Handler().post(new ScrollToBottomRunnable(this));
        }
    }
}
