/*
 * Adds three callbacks to GameGuardEventListener, each receiving an int code and a byte-array
 * message.
 */
package com.callebex.security.AppGuard;

import com.callebex.security.GameGuard.GameGuardEventListener;

public interface AppGuardEventListener extends GameGuardEventListener{
	public void onDetected(int code, byte[] message);

	public void onEvent(int code, byte[] message);

	public void onError(int code, byte[] message);
}
