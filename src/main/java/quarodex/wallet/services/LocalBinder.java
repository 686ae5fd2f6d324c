/*
 * Binder that gives in-process clients the SvConnService passed to its constructor.
 */
package quarodex.wallet.services;

import android.os.Binder;

public class LocalBinder extends Binder {
	
	final SvConnService service;

	public LocalBinder(SvConnService service) {
		this.service = service;
	}

	public SvConnService getService() {
		return service;
	}

}
