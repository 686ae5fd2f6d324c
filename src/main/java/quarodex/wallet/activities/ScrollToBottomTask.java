/*
 * Runnable that scrolls the sign-in scroll view down by its own visible height, bringing the lower
 * fields into view above the keyboard.
 */
package quarodex.wallet.activities;

class ScrollToBottomTask implements Runnable {
    final KeyboardLayoutListener owner;
    ScrollToBottomTask(KeyboardLayoutListener layoutListener) {
        owner = layoutListener;
    }
    @Override
    public void run() {
        owner.activity.scrollView.scrollBy(0, owner.activity.scrollView.getHeight());
    }
}
