package com.callebex.security.AppGuard;

import android.content.Context;
import android.support.v4.security.GameGuardController;

/**
 * Every method delegates straight to GameGuardController. The constructor passes true for both flags.
 */
public class AppGuardClient extends GameGuardController{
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
	 * Any failure in GameGuardController's constructor reaches the caller as a checked Exception.
	 */
	public AppGuardClient(Context context, AppGuardEventListener listener) throws Exception{
		super(context, listener, true, true);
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
