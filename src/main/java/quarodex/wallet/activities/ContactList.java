/*
 * Lists the phone contacts, lets the user search them and returns the chosen name and number to
 * the caller. loadContacts copies AppState.contacts into both the displayed list contacts and the
 * full list allContacts, then sorts with contactComparator and fills contactsAdapter.
 * filterContacts rebuilds contacts from allContacts using the text in searchField. openContact
 * either stores the chosen name and phone in AppState.cacheMap and finishes with result code 1, or
 * opens a dialog when the contact has several numbers. Back finishes with code 0 unless isPremium
 * is set.
 */
package quarodex.wallet.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.slidingmenu.lib.SlidingMenu;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import quarodex.wallet.ItemGroup;
import quarodex.wallet.LoadingDialog;
import quarodex.wallet.R;
import quarodex.wallet.adapter.ContactAdapter;
import quarodex.wallet.adapter.PhoneTypeAdapter;
import quarodex.wallet.events.ScreenTracker;
import quarodex.wallet.global.AppState;
import quarodex.wallet.services.SvConnService;

public class ContactList extends Activity {

    /**
     * Created with a loading message in onCreate and dismissed in onDestroy, which does not check
     * for null.
     */
    LoadingDialog loader;
    ScreenTracker contactsListener;
    SvConnService connService;
    EditText searchField;
    private ListView contactsList;
    private TextView emptyView;
    ContactAdapter contactsAdapter;
    /**
     * The sorted, possibly filtered list shown on screen. Indexes given to openContact refer to
     * positions in this list.
     */
    ArrayList contacts;
    /**
     * Unfiltered copy of every loaded contact, which filterContacts searches.
     */
    private ArrayList allContacts = new ArrayList();
    ContactNameComparator contactComparator = new ContactNameComparator(this);
    private ServiceConnection connection = new ContactsServiceConnection(this);
    private SlidingMenu slidingMenu;

    private void setupMenu() {
        AppState.preferences.init(this, R.id.Contacts_BtnContent);
        slidingMenu = AppState.preferences.getSlidingMenu();
    }

    final void openContact(int id) {
        // Returns without action when id is past the end of contacts or the entry has no names
        // list.
        if (contacts.size() <= id || ((ItemGroup) contacts.get(id)).getNames() == null)
                return;
        // More than one number opens a chooser dialog, exactly one returns at once, and an empty
        // names list does nothing.
        if (((ItemGroup) contacts.get(id)).getNames().size() > 1) {
            ListView listView = new ListView(this);
            listView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                    LinearLayout.LayoutParams.FILL_PARENT));
            listView.setDivider(getResources().getDrawable(R.drawable.circlegradientgray));
            listView.setDividerHeight(1);
            listView.setCacheColorHint(getResources().getColor(R.color.white));

            PhoneTypeAdapter phoneTypeAdapter = new PhoneTypeAdapter(this);
            // The adapter gets the entry's ids and names, so the dialog shows one row per number.
            phoneTypeAdapter.setData(((ItemGroup) contacts.get(id)).getIds(),
                    ((ItemGroup) contacts.get(id)).getNames());
            listView.setAdapter(phoneTypeAdapter);

            String title = ((ItemGroup) contacts.get(id)).getTitle();

            AlertDialog.Builder builder = new AlertDialog.Builder(ContactList.this);
            builder.setTitle(((ItemGroup) contacts.get(id)).getTitle());
            builder.setView(listView);

            builder.setNegativeButton(R.string.Btn_Cancel, null);
            AlertDialog alertPhones = builder.create();

            // The listener receives the title, the index and the dialog, so it can handle the
            // chosen number and close the dialog.
            listView.setOnItemClickListener(new ContactPhoneClickListener(this, title, id, alertPhones));
            alertPhones.show();

        } else if (((ItemGroup) contacts.get(id)).getNames().size() == 1) {
            // The title and the only number are written to cacheMap for the caller to read after
            // this activity finishes.
            AppState.cacheMap.put("contact_name", ((ItemGroup) contacts.get(id)).getTitle());
            AppState.cacheMap.put("contact_phone", ((ItemGroup) contacts.get(id)).getNames()
                    .get(0));

            Intent intent = new Intent();
            intent.putExtra("code", 1);
            // -1 is the value of Activity.RESULT_OK. The "code" extra of 1 marks that a contact
            // was chosen.
            setResult(-1, intent);
            finish();
        }
    }

    @Override
    public void onCreate(Bundle ref) {
        super.onCreate(ref);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.contact_list);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setupMenu();

        emptyView = (TextView) slidingMenu.findViewById(R.id.Contacts_Empty);
        searchField = (EditText) slidingMenu.findViewById(R.id.Contacts_Find);
        contactsList = (ListView) slidingMenu.findViewById(R.id.Contacts_List);
        contactsAdapter = new ContactAdapter(this);
        contactsList.setAdapter(contactsAdapter);
        contacts = new ArrayList();
        loader = new LoadingDialog();
        loader.createDialogWithMessage(this,
                "Идет загрузка списка контактов.");

        // Binding is asynchronous, so contacts are not available while onCreate runs.
        bindService(new Intent(this, SvConnService.class), connection, Context.BIND_AUTO_CREATE);
        contactsListener = new ContactsLoadListener(this);

        searchField.addTextChangedListener(new ContactSearchWatcher(this));

        contactsList.setOnItemClickListener(new ContactItemClickListener(this));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // With isPremium, back only closes the menu and returns false, so no result is
                // set.
                if (AppState.isPremium) {
                    AppState.preferences.closeMenu();
                    return false;
                }
                Intent intent = new Intent();
                // Code 0 with RESULT_OK tells the caller that the user left without choosing.
                intent.putExtra("code", 0);
                setResult(-1, intent);
                finish();
                break;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        AppState.logger.log("ContactList", "onResume", 1);

        AppState.preferences.refreshData();
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Dismisses the loader created in onCreate, then unbinds the connection bound there.
        loader.dismissDialog();
        unbindService(connection);
        connService = null;
        super.onDestroy();
    }

    /**
     * Filters contacts in place, case-insensitively. An empty query matches every title because
     * indexOf("") is 0. Non-matching entries are removed from contacts, while the full list is
     * kept in allContacts, so a wider query matches them again.
     */
    final void filterContacts() {
        AppState.logger.log("ContactList",
                "Применяем фиьтр для списка контактов!!!!!!", 0);
        ArrayList filteredList = new ArrayList();
        filteredList.clear();
        for (Iterator iterator = allContacts.iterator(); iterator.hasNext();) {
            ItemGroup contactItem = (ItemGroup) iterator.next();
            // Compares lowercase texts, so the query "ann" matches "Joanna" and "ANNA" alike.
            if (contactItem.getTitle().toLowerCase()
                    .indexOf(searchField.getText().toString().toLowerCase()) != -1) {
                filteredList.add(contactItem);
            }
        }
        // Refills the existing contacts object instead of replacing it, so openContact's indexes
        // now point into the filtered, re-sorted entries.
        contacts.clear();
        for (Iterator iterator = filteredList.iterator(); iterator.hasNext();) {
            ItemGroup contactItem = (ItemGroup) iterator.next();
            contacts.add(contactItem);
        }
        // The filtered list is re-sorted, so the shown order does not depend on the order of
        // allContacts.
        Collections.sort(contacts, contactComparator);
        contactsAdapter.clear();
        contactsAdapter.addContacts(contacts);
    }

    /**
     * Appends AppState.contacts to contacts without clearing it first, so each call adds
     * those entries again.
     */
    final void loadContacts() {
        for (Iterator iterator = AppState.contacts.iterator(); iterator.hasNext();) {
            ItemGroup contactItem = (ItemGroup) iterator.next();
            contacts.add(contactItem);
            allContacts.add(contactItem);
        }
        // On an empty list the search field is disabled, so no filtering can run over nothing.
        if (contacts.size() > 0) {
            Collections.sort(contacts, contactComparator);

            AppState.logger.log("ContactList", "mBufContacts.size() > 0", 1);
            emptyView.setVisibility(View.GONE);
            contactsList.setVisibility(View.VISIBLE);
            searchField.setEnabled(true);
            contactsAdapter.clear();
            contactsAdapter.addContacts(contacts);
        } else {
            AppState.logger.log("ContactList", "mBufContacts.size() < 0", 1);
            emptyView.setVisibility(View.VISIBLE);
            contactsList.setVisibility(View.GONE);
            searchField.setEnabled(false);
        }
    }
}
