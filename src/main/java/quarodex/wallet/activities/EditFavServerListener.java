/*
 * Takes page events for EditFav and posts a runnable to the UI thread with runOnUiThread for each
 * one it handles. favorites_update without params counts as success. With params it is an error
 * carrying a message, as are internet_off and error_answer_server. Any other path is ignored.
 */
package quarodex.wallet.activities;

import quarodex.wallet.events.ScreenTracker;

class EditFavServerListener implements ScreenTracker {

    final EditFav activity;

    EditFavServerListener(EditFav parent) {
        activity = parent;
    }

    @Override
    public void trackPage(String pagePath) {
        if(pagePath.equals("quarodex.mfexpress.favorites_update"))
            activity.runOnUiThread(new EditFavSuccessRunnable(this));
    }

    @Override
    public void trackPageWithParams(String pagePath, String params) {
        if(pagePath.equals("quarodex.wallet.internet_off"))
            activity.runOnUiThread(new EditFavInternetOffRunnable(this, params));
        else if(pagePath.equals("error_answer_server"))
            activity.runOnUiThread(new EditFavErrorRunnable(this, params));
        else if(pagePath.equals("quarodex.mfexpress.favorites_update"))
            activity.runOnUiThread(new EditFavErrorDialogRunnable(this, params));
    }
}
