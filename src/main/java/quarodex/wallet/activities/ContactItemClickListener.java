/*
 * Sends a tap on a contact row to ContactList.openContact, passing the adapter position as the
 * index into the list's contacts.
 */
package quarodex.wallet.activities;

import android.view.View;
import android.widget.AdapterView;

class ContactItemClickListener implements AdapterView.OnItemClickListener {

    private final ContactList list;

    ContactItemClickListener(ContactList list) {
        this.list = list;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        list.openContact(position);
    }
}
