/*
 * Byte array kept behind get and set; how it is stored is left to implementations.
 */
package com.callebex.security.Interface;

public interface SecureBytes {
	public byte[] get();
	public void set(byte[] value);
}
