/*
 * Filters NewPay's payment list by the search field as the user types. From three characters on,
 * it rebuilds owner.list and searchAdapter from the allPayItems entries whose name contains the
 * text, ignoring case, and switches the list to searchAdapter. Clearing the field restores the
 * normal list through refreshList. Lengths of one or two change nothing.
 */
package quarodex.wallet.activities;

import android.text.Editable;
import android.text.TextWatcher;

import java.util.ArrayList;

import quarodex.wallet.NamedValue;
import quarodex.wallet.global.AppState;

class PayFilterWatcher implements TextWatcher {
    final NewPay owner;

    PayFilterWatcher(final NewPay owner)
    {
        this.owner = owner;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        if (owner.findField.getText().toString().length() >= 3) {
            // While searchTyping is true, PayItemClickListener reads taps from owner.list instead
            // of the catalog.
            owner.searchTyping = true;
            owner.catalogItems.clear();

            String item = owner.findField.getText().toString().toLowerCase();

            AppState.logger.log("NewPay", "item = " + item, 1);

            owner.searchAdapter.clear();
            owner.list.clear();

            // Each entry is a list with the key at index 1 and the display name at index 2. list
            // and searchAdapter are filled in the same order, so a tapped position maps to the
            // matching NamedValue. Example: typing "abc" matches "ABCD".
            for (ArrayList<String> al : (ArrayList<ArrayList<String>>) owner.allPayItems) {
                if (al.get(2).toLowerCase().indexOf(item) != -1) {

                    AppState.logger.log("NewPay", "al.get(2).indexOf(item) = " + al.get(2).indexOf(item), 1);

                    owner.list.add(new NamedValue(al.get(1), al.get(2)));
                    owner.searchAdapter.addItem(al.get(2));
                }
            }

            owner.payList.setAdapter(owner.searchAdapter);

        } else
        if (owner.findField.getText().toString().length() == 0 )
        {
            owner.searchTyping = false;
            owner.refreshList();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
