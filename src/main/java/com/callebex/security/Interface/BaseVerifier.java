/*
 * Single yes-or-no check; what is verified is left to the implementation.
 */
package com.callebex.security.Interface;

public interface BaseVerifier {
	public boolean verify();
}
