/*
 * Checks integrity and takes a listener for event notifications.
 */
package com.callebex.security.Interface;

public interface ObjectIntegrityManager {
	
	public boolean checkIntegrity();
	public void registerListener(BaseEventInvoker eventInvoker);
	

}
