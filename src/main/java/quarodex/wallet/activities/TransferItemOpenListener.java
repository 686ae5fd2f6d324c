/*
 * Opens an outgoing transfer from ListTransfer's list: it stores the tapped position in
 * AppState.transferPos, marks the transfer as not incoming and opens TansferInfo.
 */
package quarodex.wallet.activities;

import android.view.View;
import android.widget.AdapterView;

import quarodex.wallet.global.AppState;

class TransferItemOpenListener implements AdapterView.OnItemClickListener {
    final ListTransfer owner;

    TransferItemOpenListener(final ListTransfer owner)
    {
        this.owner = owner;
    }

    @Override
    public void onItemClick (AdapterView<?> adapter, View view, int position, long id) {
        AppState.transferPos = position;
        // Both fields must be set before openActivity is called, because they are the only data
        // handed to TansferInfo here.
        AppState.isIncoming = false;

        // TansferInfo gets the position only through AppState.transferPos.
        AppState.activityLauncher.openActivity(owner, TansferInfo.class);

    }
}
