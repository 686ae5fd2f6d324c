/*
 * Refilters the contact list each time the ContactList search field changes. Both branches first
 * refill list.contacts from the shared AppState.contacts. Under three characters the full list is
 * sorted by name and loaded into the adapter. At three or more characters,
 * ContactList.filterContacts takes over.
 */
package quarodex.wallet.activities;

import android.text.Editable;
import android.text.TextWatcher;

import java.util.ArrayList;
import java.util.Collections;

import quarodex.wallet.ItemGroup;
import quarodex.wallet.global.AppState;

class ContactSearchWatcher implements TextWatcher {

    private final ContactList list;

    ContactSearchWatcher(ContactList list) {
        this.list = list;
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Abstract Method of TextWatcher Interface.
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        // Reads the field itself rather than s, which gives the same full current text.
        String text = list.searchField.getText().toString();
        if (text.length() < 3) {
            AppState.logger.log("ContactList", "text.length() < 3", 1);
            list.contacts.clear();
            // Copying from AppState.contacts on every change means a shorter query never filters a
            // list that was already narrowed.
            for (ItemGroup contract : (ArrayList<ItemGroup>) AppState.contacts) {
                list.contacts.add(contract);
            }
            Collections.sort(list.contacts, list.contactComparator);
            list.contactsAdapter.clear();
            list.contactsAdapter.addContacts(list.contacts);

        } else if (text.length() >= 3) {
            AppState.logger.log("ContactList", "text.length() >= 3", 1);
            list.contacts.clear();
            for (ItemGroup contract : (ArrayList<ItemGroup>) AppState.contacts) {
                list.contacts.add(contract);
            }
            list.filterContacts();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Abstract Method of TextWatcher Interface.
    }
}
