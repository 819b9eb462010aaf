package com.callebex.security.Interface;

/**
 * Receives the engine's conditions: type 0 event, 1 error, 2 detection, with a code and raw data.
 */
public interface BaseEventInvoker {
	/**
	 * Every condition type comes through this one method; implementations branch on type.
	 */
	public void conditionCallback(int type, int code, byte[] data);
}
