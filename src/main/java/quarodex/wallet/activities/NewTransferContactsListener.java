/*
 * Opens the contact list from NewTransfer so a receiver can be picked. It sets AppState.hasCard,
 * saves the form input, clears the receiver field, logs an analytics event and starts ContactList
 * for a result.
 */
package quarodex.wallet.activities;

import android.content.Intent;
import android.view.View;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

import quarodex.wallet.AnalyticsTracker;
import quarodex.wallet.global.AppState;

class NewTransferContactsListener implements View.OnClickListener {
    final NewTransfer owner;

    NewTransferContactsListener(final NewTransfer owner)
    {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {

        AppState.hasCard = true;

        AppState.logger.log("NewTransfer", "isChooseCont = " + AppState.hasCard, 1);

        // saveInput runs before the receiver field is cleared, so it sees the field as the user
        // left it.
        owner.saveInput();

        owner.receiverEdit.setText("");

        Intent cardIntent = new Intent();

        AnalyticsTracker.sendEvent("transfer", "edit_param", "number", 0L);

        Map<String,String> analyticsParams = new HashMap<String, String>();

        analyticsParams.put("edit_param", "number");

        FlurryAgent.logEvent("transfer", analyticsParams);

        cardIntent.setClass(owner, ContactList.class);

        // Request code 1 identifies this launch in the result NewTransfer gets back.
        owner.startActivityForResult(cardIntent, 1);
    }
}
