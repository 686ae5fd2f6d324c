/*
 * Reloads ContactList's contacts; ContactsLoadListener posts it to the UI thread when
 * contacts_load arrives.
 */
package quarodex.wallet.activities;

class RefreshContactsRunnable implements Runnable {
    final ContactsLoadListener owner;

    RefreshContactsRunnable(ContactsLoadListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.list.loadContacts();
    }
}
