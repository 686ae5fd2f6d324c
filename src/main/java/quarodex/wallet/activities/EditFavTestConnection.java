/*
 * Service connection for EditFavTest. On connect it stores the bound service, routes
 * AppState.connection responses to the activity's callback, fills the form, and then lets the
 * service show the helper's dialog. On disconnect it clears connService.
 */
package quarodex.wallet.activities;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import quarodex.wallet.global.AppState;
import quarodex.wallet.services.LocalBinder;

class EditFavTestConnection implements ServiceConnection
{
    final EditFavTest activity;

    EditFavTestConnection(EditFavTest activity)
    {
        this.activity = activity;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder)
    {
        activity.connService = ((LocalBinder) binder).getService();
        AppState.connection.setListener(activity.callback);
        // connService and the response listener are both set before the form is filled.
        activity.populateForm();
        activity.connService.onShowDialog(activity.helper);
    }

    @Override
    public void onServiceDisconnected(ComponentName name)
    {
        activity.connService = null;
    }
}
