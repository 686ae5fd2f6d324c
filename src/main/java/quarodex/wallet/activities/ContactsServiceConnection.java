/*
 * Binds ContactList to the local service. On connect it stores the service and routes connection
 * events to contactsListener, then loads contacts or shows the loader. On disconnect it clears
 * connService so later code finds null.
 */
package quarodex.wallet.activities;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import quarodex.wallet.global.AppState;
import quarodex.wallet.services.LocalBinder;

class ContactsServiceConnection implements ServiceConnection {

    private final ContactList list;

    ContactsServiceConnection(ContactList list) {
        this.list = list;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder rawBinder) {
        // The binder is cast to LocalBinder, so this works only with that in-process service.
        list.connService = ((LocalBinder) rawBinder).getService();
        AppState.connection.setListener(list.contactsListener);
        // With isReqContacts set, only the loader is shown; contacts aren't loaded in this call.
        if (!AppState.isReqContacts)
            list.loadContacts();
        else list.loader.showDialog();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        list.connService = null;
    }
}
