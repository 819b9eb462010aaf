/*
 * Sends CANCEL with the message "plugin sdk has not login." to the caller's handler when
 * showChargeView finds no login token; a null handler receives nothing.
 */
package com.dornero.android.joint;

import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

final class NotLoggedInRunnable implements Runnable {

	final PluginResultHandler handler;
	final JointManager manager;

	NotLoggedInRunnable(final JointManager jm, final PluginResultHandler prh) {
		manager = jm;
		handler = prh;
	}

	@Override
	public final void run() {
		if (handler != null) {
			handler.onHandlePluginResult(new PluginResult(PluginResult.Status.CANCEL,
					"plugin sdk has not login."));
		}
	}

}
