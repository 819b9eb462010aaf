package com.dornero.android.impl;

import com.s1.lib.internal.CdnAddressManager;
import com.s1.lib.internal.ServerError;

/**
 * Thread that, once started, refreshes the CDN address list from the network using the given
 * server error. The refresh therefore runs off the caller's thread.
 */
final class ServerErrorThread extends Thread {
	final UpdateHandler owner;
	final ServerError serverError;

	ServerErrorThread(final UpdateHandler owner, final ServerError serverError){
		this.owner = owner;
		this.serverError = serverError;
	}

	@Override
	public final void run() {
		CdnAddressManager.refreshFromNetwork(owner.plugin.getApplicationContext(), serverError);
	}
}
