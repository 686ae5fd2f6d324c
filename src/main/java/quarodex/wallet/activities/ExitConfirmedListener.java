/*
 * Logs the user out once the exit dialog is confirmed. It sets most settings flags back to true,
 * clears cached transfers, favourites, fields, cards and terms, and resets user and navigator
 * state. It then wipes the saved login and token, releases the connection, opens SendAutorization
 * and finishes the activity.
 */
package quarodex.wallet.activities;

import android.content.DialogInterface;
import android.content.Intent;

import quarodex.wallet.global.AppState;

class ExitConfirmedListener implements DialogInterface.OnClickListener {
    final ExitDialogClickListener parent;

    ExitConfirmedListener(ExitDialogClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent;

        AppState.sendInProgress = false;
        AppState.showHints = true;
        AppState.isReqCardList = true;
        AppState.allowBackground = true;
        AppState.enableVibration = true;
        AppState.autoLogin = true;
        AppState.autoSync = true;
        AppState.allowNotifications = true;
        // isWithoutAuth is cleared so the next session does not stay in demo mode.
        AppState.isWithoutAuth = false;
        AppState.confirmOrder = true;
        AppState.isReqContacts = true;
        AppState.showTaxes = true;
        Common.needsCardSetup = false;
        AppState.incomingTransfers.clear();
        AppState.outgoingTransfers.clear();
        AppState.favourites.clear();
        AppState.fieldList.clear();
        AppState.cards.clear();
        AppState.userInfo.reset();
        AppState.transferTerms.clear();
        AppState.navigator.reset();
        parent.activity.service.clear();
        AppState.userInfo.setLogin("");
        AppState.userInfo.setToken("");
        AppState.userInfo.setSaveMe(false);
        AppState.connection.release();
        AppState.isChecked = true;

        intent = new Intent();
        intent.setClass(parent.activity, SendAutorization.class);
        // Calling finish after startActivity removes Common from the back stack, so Back from the
        // login screen cannot return to it.
        parent.activity.startActivity(intent);
        parent.activity.finish();
    }
}
