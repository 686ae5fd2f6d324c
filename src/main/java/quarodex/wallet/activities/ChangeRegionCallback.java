/*
 * Listener on the shared connection for the ChangeRegion screen. When regions arrive, it refreshes
 * the spinner. When the catalog list arrives during a region selection, it replaces
 * AppState.topCatalogs with the service's list and closes the top activity. Error answers hide the
 * progress dialog and then show a toast or dialog chosen by page name.
 */
package quarodex.wallet.activities;

import quarodex.wallet.events.ScreenTracker;
import quarodex.wallet.global.AppState;

class ChangeRegionCallback implements ScreenTracker {
    final ChangeRegion region;

    ChangeRegionCallback(ChangeRegion changeRegion) {
        this.region = changeRegion;
    }

    public void trackPage(String pageName) {
        if (pageName.equals("quarodex.mfexpress.get_regions")) {
            this.region.runOnUiThread(new ChangeRegionRefreshRunnable(this));
        } else if (pageName.equals("quarodex.mfexpress.catalog_list") && this.region.selecting) {
            this.region.runOnUiThread(new ChangeRegionHideProgressRunnable(this));
            // The clear empties the old list object before topCatalogs points to the new one from
            // the service.
            AppState.topCatalogs.clear();

            AppState.topCatalogs = this.region.service.getTopCatalogs2();

            AppState.activityLauncher.finishTopActivity();
        }
    }

    /**
     * params is the text shown to the user. Unmatched page names only hide the progress dialog.
     */
    public void trackPageWithParams(String pageName, String params) {
        this.region.runOnUiThread(new ChangeRegionDismissProgress(this));
        if (pageName.equals("quarodex.wallet.internet_off")) {
            this.region.runOnUiThread(new ChangeRegionShowToast(this, params));
        } else if (pageName.equals("error_answer_server")) {
            this.region.runOnUiThread(new ChangeRegionErrorDialog(this, params));
        } else if (pageName.equals("quarodex.mfexpress.get_regions")) {
            this.region.runOnUiThread(new ChangeRegionRegionsErrorDialog(this, params));
        } else if (pageName.equals("quarodex.mfexpress.catalog_list")) {
            this.region.runOnUiThread(new ChangeRegionCatalogToast(this, params));
        }
    }


}
