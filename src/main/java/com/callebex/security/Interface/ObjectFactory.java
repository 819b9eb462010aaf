/*
 * Creates secure byte and integer holders, or any object by string identifier.
 */
package com.callebex.security.Interface;

import com.callebex.security.Exception.GameGuardException;

public interface ObjectFactory {
	SecureBytes newInstanceOfSecureBytes() throws GameGuardException;
	SecureInteger newInstanceOfSecureInteger() throws GameGuardException;
	Object createObject(String identifier) throws GameGuardException;
}
