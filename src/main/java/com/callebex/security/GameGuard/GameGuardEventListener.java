/*
 * Callback interface for engine events, detections and errors; each callback gets an integer code
 * and a raw byte message.
 */
package com.callebex.security.GameGuard;

public interface GameGuardEventListener {
	
	public abstract void onEvent(int eventCode, byte[] msg);
	
	public abstract void onDetected(int detectCode, byte[] msg);
	
	public abstract void onError(int errorCode, byte[] msg);

}
