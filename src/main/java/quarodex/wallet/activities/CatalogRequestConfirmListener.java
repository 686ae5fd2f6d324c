/*
 * Runs when the user confirms the catalog request dialog from ChangeRegionClickListener. It shows
 * the activity's progress dialog, marks the activity as selecting, and asks the connection for
 * catalog data.
 */
package quarodex.wallet.activities;

import android.content.DialogInterface;

import quarodex.wallet.global.AppState;

class CatalogRequestConfirmListener implements DialogInterface.OnClickListener {
    final ChangeRegionClickListener parent;

    CatalogRequestConfirmListener(ChangeRegionClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        parent.activity.screenHelper.showDialog();
        // On first run the full catalog is loaded; after that only the catalog list is loaded.
        if (AppState.isFirstRun) {
            AppState.connection.loadCatalog();
            parent.activity.selecting = true;
        } else {
            parent.activity.selecting = true;
            AppState.connection.loadCatalogList();
        }
    }
}
