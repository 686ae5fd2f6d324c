/*
 * Starts ContactList for result with request code 1 after setting AppState.hasCard, which makes
 * PhoneTextWatcher replace or clear the phone field on its next edit.
 */
package quarodex.wallet.activities;

import android.content.Intent;
import android.view.View;

import quarodex.wallet.global.AppState;

class ContactPickClickListener
implements View.OnClickListener {

    final GetTestPay host;

    ContactPickClickListener(GetTestPay host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        AppState.hasCard = true;
        Intent intent = new Intent();
        intent.setClass(this.host, ContactList.class);
        this.host.startActivityForResult(intent, 1);
    }
}
