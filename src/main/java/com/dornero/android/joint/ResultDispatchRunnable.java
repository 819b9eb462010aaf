/*
 * Wraps a status and payload in a PluginResult and hands it to the handler when run. Every
 * constructor call shown checks the handler for null first, because run does not check it.
 */
package com.dornero.android.joint;

import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResult.Status;
import com.s1.lib.plugin.PluginResultHandler;

final class ResultDispatchRunnable implements Runnable{
	final PluginResultHandler handler;
	final JointManager manager;
	final Status status;
	final Object payload;
	
	ResultDispatchRunnable(JointManager jm, PluginResultHandler prh, Status status, Object payload){
		this.manager = jm;
		this.handler = prh;
		this.status = status;
		this.payload = payload;
	}
	
	@Override
	public final void run(){
		handler.onHandlePluginResult(new PluginResult(status, payload));
	}
}
