/*
 * Smoothly scrolls the TansferInfo scrollView to its bottom edge, queued by
 * CommentToggleClickListener after the expanded comment is made visible.
 */
package quarodex.wallet.activities;

class ScrollToBottomRunnable implements Runnable {
    final CommentToggleClickListener clickListener;
    ScrollToBottomRunnable(CommentToggleClickListener act) {
        clickListener = act;
    }

    @Override
    public void run() {
        clickListener.activity.scrollView.smoothScrollTo(0, clickListener.activity.scrollView.getBottom());
    }
}
