/*
 * Runnable that, when run, shows its stored message as a long Toast using
 * SkynetConfig.APP_CONTEXT.
 */
package com.s1.lib.config;

import android.widget.Toast;

final class ToastTask implements Runnable {
	final String message;

	ToastTask(String message) {
		this.message = message;
	}

	@Override
	public final void run() {
		Toast.makeText(SkynetConfig.APP_CONTEXT, message, Toast.LENGTH_LONG)
				.show();
	}
}
