/*
 * Opens ContactList for a result with request code 1 from EditFavTest after setting
 * AppState.hasCard, so EditFavTestTextWatcher treats the next one-character addition or any
 * deletion as replacing the picked contact.
 */
package quarodex.wallet.activities;

import android.content.Intent;
import android.view.View;

import quarodex.wallet.global.AppState;

class EditFavTestContactClickListener implements View.OnClickListener {

    final EditFavTest activity;

    EditFavTestContactClickListener(EditFavTest parent) {
        activity = parent;
    }

    @Override
    public void onClick(View view) {
        AppState.hasCard = true;
        Intent intent = new Intent();
        intent.setClass(activity, ContactList.class);
        activity.startActivityForResult(intent, 1);
    }
}
