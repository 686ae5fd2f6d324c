/*
 * Gives CardForm the bound local service and hands the form's loading dialog to that service as
 * soon as the binding completes.
 */
package quarodex.wallet.activities;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import quarodex.wallet.services.LocalBinder;

class CardFormServiceConnection implements ServiceConnection {

	final CardForm form;
	
	CardFormServiceConnection(final CardForm form) {
		this.form = form;
	}
	
	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		form.boundService = ((LocalBinder)service).getService();
    	form.boundService.onShowDialog(form.loadingDialog);
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		// Android calls this when the connection is lost, not on unbindService, so boundService
		// may be null afterwards.
		form.boundService = null;
	}

}
