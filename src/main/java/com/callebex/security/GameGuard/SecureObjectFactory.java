/*
 * Static entry points that delegate to the objects GameGuardEngine holds and return null when the
 * engine has none. Secure bytes and integers come from the engine's object factory, and the
 * integrity manager comes from the secure library by a decoded name. decodeString is a reversible
 * character XOR that the other files use for their literal strings.
 */
package com.callebex.security.GameGuard;

import com.callebex.security.Core.GameGuardEngine;
import com.callebex.security.Exception.GameGuardException;
import com.callebex.security.Interface.ObjectIntegrityManager;
import com.callebex.security.Interface.SecureBytes;
import com.callebex.security.Interface.SecureInteger;

public class SecureObjectFactory {

	public static SecureBytes newInstanceOfSecureBytes() throws GameGuardException {
		return (GameGuardEngine.getObjectFactory() != null) ? GameGuardEngine.getObjectFactory().newInstanceOfSecureBytes() : null;
	}
	
	public static ObjectIntegrityManager newInstanceOfObjectIntegrityManager() throws GameGuardException {
		return (GameGuardEngine.getSecureLibrary() != null) ? (ObjectIntegrityManager) GameGuardEngine.getSecureLibrary().newInstance(SecureObjectFactory.decodeString("")) : null;
	}

	public static SecureInteger newInstanceOfSecureInteger() throws GameGuardException {
		return (GameGuardEngine.getObjectFactory() != null) ? GameGuardEngine.getObjectFactory().newInstanceOfSecureInteger() : null;
	}
	
	/**
	 * Creates through the factory first, then stores defaultValue, so the returned object already
	 * holds that value.
	 */
	public static SecureInteger newInstanceOfSecureInteger(int defaultValue) throws GameGuardException {
		SecureInteger secureInteger = null;
		if (GameGuardEngine.getObjectFactory() != null) {
			secureInteger = GameGuardEngine.getObjectFactory().newInstanceOfSecureInteger();
			secureInteger.set(defaultValue);
		}
		return secureInteger;
				
	}
	

	/**
	 * Walks from the last character backwards, XORing alternately with 0x50 and 0x52, so the last
	 * character always gets 0x50. For length 3, indexes 2, 1 and 0 get 0x50, 0x52 and 0x50. The
	 * pattern depends only on length and XOR undoes itself, so decoding an output again restores
	 * the input.
	 */
	public static String decodeString(String encodedString) {

		// Encode 된 문자열을 복호화 하여 반환한다. 
		char[] decodedString = new char[encodedString.length()];

		int index = encodedString.length() -1;
		while (index >= 0) {
			
			// 복호화 로직
			decodedString[index] = (char) (encodedString.charAt(index) ^ 0x50);				
			--index;
		
			// Stops an odd-length string before the second XOR reads index -1.
			if (index < 0)
				break;
			
			// 복호화 로직
			decodedString[index] = (char) (encodedString.charAt(index) ^ 0x52);	

			--index;
		}
		return new String(decodedString);
	}
}
