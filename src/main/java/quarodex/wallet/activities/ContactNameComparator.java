package quarodex.wallet.activities;

import java.util.Comparator;

import quarodex.wallet.Contact;

/**
 * Raw Comparator: both arguments must be Contacts with non-null titles. The order ignores case, so
 * "anna" sorts before "Boris".
 */
class ContactNameComparator implements Comparator {
    private final ContactList list;

    ContactNameComparator(ContactList list) {
        this.list = list;
    }


    public int compareNames(final Contact src, final Contact dst) {
        return src.getTitle().compareToIgnoreCase(dst.getTitle());
    }

    @Override
    public int compare(final Object a, final Object b) {
        return compareNames((Contact) a, (Contact) b);
    }
}
