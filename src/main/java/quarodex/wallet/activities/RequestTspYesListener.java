/*
 * On "yes", stores the NewPay search text in AppState.cacheMap under "tsp_name" and then opens
 * ReqestNewTSP from NewPay.
 */
package quarodex.wallet.activities;

import android.content.DialogInterface;

import quarodex.wallet.global.AppState;

class RequestTspYesListener implements DialogInterface.OnClickListener {
    final RequestTspClickListener owner;

    RequestTspYesListener(final RequestTspClickListener owner)
    {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AppState.cacheMap.put("tsp_name", owner.owner.findField.getText().toString());
        AppState.activityLauncher.openActivity(owner.owner, ReqestNewTSP.class);
    }
}
