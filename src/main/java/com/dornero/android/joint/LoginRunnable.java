package com.dornero.android.joint;

import android.app.Activity;

import com.s1.lib.plugin.PluginResultHandler;
import com.dornero.android.joint.login.LoginManager;

/**
 * Posted to the main thread; it passes the caller's extra string to loginWithExtra.
 */
final class LoginRunnable implements Runnable {
	
	final Activity activity;
	final String extraInfo;
	final PluginResultHandler handler;
	final JointManager manager;
	
	LoginRunnable(JointManager jm, Activity activity1, String extra, PluginResultHandler prh){
	
		manager = jm;
		activity = activity1;
		extraInfo = extra;
		handler = prh;
	}
	
	@Override
	public final void run(){
		LoginManager.getInstance().loginWithExtra(activity, extraInfo, handler);
	}
}
