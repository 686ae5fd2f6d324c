/*
 * Handles the choice of one phone number from the dialog that lists a contact's numbers. It caches
 * the contact name and the chosen number in AppState.cacheMap, returns RESULT_OK with extra code 1
 * to the caller, closes ContactList and dismisses the dialog.
 */
package quarodex.wallet.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import quarodex.wallet.ItemGroup;
import quarodex.wallet.global.AppState;

class ContactPhoneClickListener implements AdapterView.OnItemClickListener {

    private final ContactList list;
    private final String name;
    private final int index;
    private final AlertDialog dialog;

    ContactPhoneClickListener(ContactList list, String name, int index, AlertDialog dialog) {
        this.list = list;
        this.name = name;
        this.index = index;
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        AppState.cacheMap.put("contact_name", name);
        // index picks the contact in list.contacts and position picks the number in its getNames
        // list, so list.contacts must keep the same order while the dialog is open.
        AppState.cacheMap.put("contact_phone", ((ItemGroup) list.contacts.get(index)).getNames().get(position));
        Intent returnIntent = new Intent();
        returnIntent.putExtra("code", 1);
        list.setResult(Activity.RESULT_OK, returnIntent);
        list.finish();
        dialog.dismiss();
    }
}
