/*
 * Thin subclass of GameGuardController whose methods each just call the matching superclass
 * method. It differs from AppGuardClient only in passing false, not true, for both boolean
 * constructor arguments.
 */
package com.callebex.security.AppGuard;

import android.content.Context;
import android.support.v4.security.GameGuardController;

public class AppGuardClient4Service extends GameGuardController {

	public void cleanup() {
		super.cleanup();
	}

	public String getVersion() {
		return super.getVersion();
	}

	public void conditionCallback(int type, int code, byte[] data) {
		super.conditionCallback(type, code, data);
	}

	/**
	 * Any exception from the superclass constructor reaches the caller unchanged as a checked
	 * Exception.
	 */
	public AppGuardClient4Service(Context context, AppGuardEventListener listener) throws Exception {
		super(context, listener, false, false);
	}

	public void resume() {
		super.resume();
	}

	public void setConnectionTimeout(int ms) {
		super.setConnectionTimeout(ms);
	}

	public void pause() {
		super.pause();
	}

	public boolean isInitialized() {
		return super.isInitialized();
	}

	public int command(int code, byte[] inData, byte[] outData) {
		return super.command(code, inData, outData);
	}

}
