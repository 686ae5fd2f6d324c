/*
 * Orders ItemGroup contacts by title, ignoring case, so "anna" sorts before "Bob". The raw
 * Comparator casts both arguments, so any other element type throws ClassCastException.
 */
package quarodex.wallet.activities;

import java.util.Comparator;

import quarodex.wallet.ItemGroup;

class ContactNameComparator implements Comparator {
    private final ContactList list;

    ContactNameComparator(ContactList list) {
        this.list = list;
    }


    public int compareNames(final ItemGroup src, final ItemGroup dst) {
        return src.getTitle().compareToIgnoreCase(dst.getTitle());
    }

    @Override
    public int compare(final Object a, final Object b) {
        return compareNames((ItemGroup) a, (ItemGroup) b);
    }
}
