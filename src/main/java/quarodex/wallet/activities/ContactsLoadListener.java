/*
 * Reacts to the contacts_load page event by reloading ContactList's contacts on the UI thread; any
 * other event and the two-argument callback are ignored.
 */
package quarodex.wallet.activities;

import quarodex.wallet.events.ScreenTracker;

class ContactsLoadListener implements ScreenTracker {

    final ContactList list;

    ContactsLoadListener(ContactList list) {
        this.list = list;
    }


    @Override
    public void trackPage(String s) {
        if (s.equals("quarodex.wallet.contacts_load")) {
            list.runOnUiThread(new RefreshContactsRunnable(this));
        }
    }

    @Override
    public void trackPageWithParams(String s, String s2) {

    }
}
