/*
 * Click handler that shows the loader and sends the description text as a catalog-add request; an
 * empty description is sent as it is.
 */
package quarodex.wallet.activities;

import android.view.View;

import quarodex.wallet.global.AppState;

class SendTicketClickListener implements View.OnClickListener {
    final ReqestNewTSP activity;

    SendTicketClickListener(ReqestNewTSP reqestNewTSP) {
        activity = reqestNewTSP;
    }

    @Override
    public void onClick(View view) {
        activity.loader.showDialog();
        AppState.connection.requestCatalogAdd(activity.description.getText().toString());
    }
}
