/*
 * Runnable that reports a login failure: it hides the progress dialog if there is one, then passes
 * an ERROR result carrying the given state code to the caller's handler, if set.
 */
package com.dornero.android.joint.login;

import com.s1.lib.plugin.PluginResult;

final class ErrorResultTask implements Runnable {
	final LoginManager owner;
	final int errorCode;

	ErrorResultTask(LoginManager loginManager, int code) {
		owner = loginManager;
		errorCode = code;
	}

	public final void run() {
		if (owner.progress != null) {
			owner.progress.hide();
		}
		if (owner.resultHandler != null) {
			owner.resultHandler.onHandlePluginResult(new PluginResult(
					PluginResult.Status.ERROR, errorCode));
		}
	}
}
