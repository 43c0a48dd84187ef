package cn.priredor;

import android.os.Binder;

/**
 * Class used for the client Binder.
 *
 */
public class LocalBinder extends Binder {
	final IJettyService service;

	public LocalBinder(IJettyService service) {
		this.service = service;
	}
}
