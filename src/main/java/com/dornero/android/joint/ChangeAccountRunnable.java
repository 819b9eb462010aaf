/*
 * Starts a new LoginManager login with the stored activity and handler when run;
 * JointManager.changeAccount posts it through mainHandler, and the stored manager is never read.
 */
package com.dornero.android.joint;

import android.app.Activity;

import com.s1.lib.plugin.PluginResultHandler;
import com.dornero.android.joint.login.LoginManager;

final class ChangeAccountRunnable implements Runnable {

	final JointManager manager;
	final Activity activity;
	final PluginResultHandler handler;
	
	ChangeAccountRunnable(JointManager jm, final Activity ac, final PluginResultHandler prh){
		manager = jm;
		activity = ac;
		handler = prh;
	}
	
	@Override
	public final void run() {
		LoginManager.getInstance().login(activity, handler);
	}
}
